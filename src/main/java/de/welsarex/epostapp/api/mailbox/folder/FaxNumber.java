/*
 * Wraps a single fax number string, mapped by Gson from the JSON key faxNumber and used for an
 * envelope's fax sender and recipients.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

public class FaxNumber {
    @SerializedName("faxNumber") private final String faxNumber;

    public FaxNumber(final String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public String faxNumber() {
        return faxNumber;
    }

}
