package de.welsarex.epostapp.api.mailbox.servicedocument;

import com.google.gson.annotations.SerializedName;

/**
 * A header a link of the service document asks to send, mapped from "name" and "value".
 */
public class Header {
    /**
     * Both fields come from the service document as given and stay null if the JSON lacks them.
     */
    @SerializedName("name") private final String name;
    @SerializedName("value") private final String value;

    public Header(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
