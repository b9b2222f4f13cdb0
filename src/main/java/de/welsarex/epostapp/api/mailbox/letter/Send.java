package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

/**
 * JavaBean for sending a letter. Options are included as {@link SendOptions}.
 *
 */
public class Send {

    /**
     * Gson writes this as the "options" object.
     */
    @SerializedName("options")
    private final SendOptions options;

    public Send(final SendOptions sendOptions) {
        this.options = sendOptions;
    }


    public SendOptions options() {
        return options;
    }

}
