package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Storage used and available in the safe, in bytes.
 */
public class Quota {
    /**
     * Not final, since Gson fills them; a key missing from the answer leaves 0.
     */
    @SerializedName("used") private long used;
    @SerializedName("total") private long total;

    public long used() {
        return used;
    }

    public long total() {
        return total;
    }
}
