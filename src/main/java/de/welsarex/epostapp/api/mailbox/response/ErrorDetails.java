package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

/**
 * JavaBean containing a detailed description of an error. Usually an array of this is available in a {@link DefaultResponse}.
 *
 */
public class ErrorDetails {

    @SerializedName("description")
    private final String description;

    public ErrorDetails(final String description) {
        this.description = description;
    }

    /**
     * Uses get-prefixed naming, unlike the sibling beans.
     */
    public String getDescription() {
        return description;
    }


}
