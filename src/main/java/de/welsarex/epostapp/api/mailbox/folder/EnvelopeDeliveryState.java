/*
 * Enumerates the delivery states an envelope can report, each with a numeric value and the string
 * used in JSON. Gson maps the JSON string through the SerializedName annotations, and fromString
 * does the same lookup by hand, with not_set as the fallback.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.util.ObjectArrays;

public enum EnvelopeDeliveryState {
    /**
     * Two wire strings contain hyphens, so their constant names use underscores instead; the
     * SerializedName text and the constructor string must stay identical.
     */
    @SerializedName("success") success(0, "success"),
    @SerializedName("failure") failure(1, "failure"),
    @SerializedName("in-delivery") in_delivery(2, "in-delivery"),
    @SerializedName("not-set") not_set(3, "not-set");

    private final int value;
    private String deliveryState;

    EnvelopeDeliveryState(int value, String deliveryState) {
        this.value = value;
        this.deliveryState = deliveryState;
    }

    public int value() {
        return value;
    }

    public String valueString() {
        return deliveryState;
    }

    public static EnvelopeDeliveryState fromString(String value) {
        EnvelopeDeliveryState returnValue = EnvelopeDeliveryState.not_set;
        // The input is wrapped in a one-element array so that ObjectArrays.allNonNullOrEmpty can
        // check it; when that check fails, not_set is returned at once.
        if (!ObjectArrays.allNonNullOrEmpty(new String[]{value})) {
            return returnValue;
        }
        EnvelopeDeliveryState[] states = EnvelopeDeliveryState.values();
        // The loop has no break, so the last match wins. An unknown string such as "delivered"
        // leaves the result at not_set.
        for (EnvelopeDeliveryState state : states) {
            if (state.valueString().equals(value)) {
                returnValue = state;
            }
        }
        return returnValue;
    }
}
