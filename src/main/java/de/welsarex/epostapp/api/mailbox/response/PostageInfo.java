/*
 * Wraps the postage total read from the JSON key "total-price"; the price itself lives in
 * PostageInfoElement.
 */
package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

public class PostageInfo {

    @SerializedName("total-price")
    private final PostageInfoElement totalPrice;


    public PostageInfo(final PostageInfoElement totalPrice) {
        this.totalPrice = totalPrice;
    }

    public PostageInfoElement totalPrice() {
        return this.totalPrice;
    }

}
