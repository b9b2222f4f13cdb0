package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * File system times of a document (milliseconds since the epoch), keys "created" and "modified".
 */
public class FileSystem {
    @SerializedName("created") private final long created;
    @SerializedName("modified") private final long modified;

    /**
     * Both times are in milliseconds; a missing key leaves 0, which is the epoch itself.
     */
    public FileSystem(long created, long modified) {
        this.created = created;
        this.modified = modified;
    }

    public long created() {
        return created;
    }

    public long modified() {
        return modified;
    }
}
