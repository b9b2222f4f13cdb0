/*
 * Holds an id, file name, length and content type read from the JSON keys of the same names, each
 * kept exactly as given.
 */
package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

public class AttachmentCreated {

    @SerializedName("id")
    private final String id;

    @SerializedName("fileName")
    private final String fileName;

    /**
     * A long, so a length such as 3000000000, beyond the int range, fits without overflow.
     */
    @SerializedName("length")
    private final long length;

    @SerializedName("contentType")
    private final String contentType;

    public AttachmentCreated(final String id, final String fileName, final long length, final String contentType) {
        this.id = id;
        this.fileName = fileName;
        this.length = length;
        this.contentType = contentType;
    }

    public String id() {
        return this.id;
    }

    public String fileName() {
        return this.fileName;
    }

    public long length() {
        return this.length;
    }

    public String contentType() {
        return this.contentType;
    }

}
