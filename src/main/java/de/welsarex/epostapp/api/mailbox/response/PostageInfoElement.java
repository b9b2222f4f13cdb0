/*
 * Pairs a gross amount with a currency string, read from the keys "gross-amount" and "currency".
 */
package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

public class PostageInfoElement {

    /**
     * A double, so an amount like 1.45 is held as the nearest binary value.
     */
    @SerializedName("gross-amount")
    private final double grossAmount;

    @SerializedName("currency")
    private final String currency;

    public PostageInfoElement(final double grossAmount, final String currency) {
        this.grossAmount = grossAmount;
        this.currency = currency;

    }

    public double grossAmount() {
        return this.grossAmount;
    }

    public String currency() {
        return this.currency;
    }
}
