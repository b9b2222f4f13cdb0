/*
 * Jackson-bound pair of display name and E-POST address, filled from an EpbAddress by from();
 * unknown JSON properties are ignored.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mailbox.folder.EpbAddress;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonAddress {

    @JsonProperty("displayName")
    private String displayName = "";

    @JsonProperty("epostAddress")
    private String epostAddress = "";

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike the empty-string defaults, these setters accept null and store it as is.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEpostAddress() {
        return epostAddress;
    }

    public void setEpostAddress(String epostAddress) {
        this.epostAddress = epostAddress;
    }

    /**
     * There is no null check here, so the address must be non-null; JsonAddressMapper checks this
     * before calling.
     */
    public static JsonAddress from(EpbAddress address) {
        final JsonAddress ret = new JsonAddress();
        ret.setDisplayName(address.displayName());
        ret.setEpostAddress(address.epostAddress());
        return ret;
    }
}
