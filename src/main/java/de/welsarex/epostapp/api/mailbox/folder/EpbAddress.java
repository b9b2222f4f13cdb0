/*
 * Immutable pair of a display name and an epostAddress string, used for envelope senders and
 * recipients; Gson maps both fields from JSON keys of the same names.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

public class EpbAddress {
    @SerializedName("displayName") private final String displayName;
    @SerializedName("epostAddress") private final String epostAddress;

    public EpbAddress(final String displayName, final String epostAddress) {
        this.displayName = displayName;
        this.epostAddress = epostAddress;
    }

    public String displayName() {
        return displayName;
    }

    public String epostAddress() {
        return epostAddress;
    }
}
