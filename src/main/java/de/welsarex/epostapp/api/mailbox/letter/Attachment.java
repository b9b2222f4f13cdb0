/*
 * Describes one letter attachment as read from JSON: its ids, file name, content type, size and
 * flags, plus error fields the server may fill in. The constructor stores each argument unchanged,
 * and each getter returns one field.
 */
package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName("error")
    private final String error;

    @SerializedName("errorDescription")
    private final String errorDescription;

    /**
     * The JSON key "attachmentId" is read into this field and exposed as uid(); the annotation,
     * not the field name, decides the key.
     */
    @SerializedName("attachmentId")
    private final String uid;

    @SerializedName("cid")
    private final String cid;

    @SerializedName("filename")
    private final String filename;

    @SerializedName("contentType")
    private final String contentType;

    /**
     * Being primitives, inline, size and encrypted can never be null, unlike the String fields.
     */
    @SerializedName("inline")
    private final boolean inline;

    @SerializedName("size")
    private final long size;

    @SerializedName("encrypted")
    private final boolean encrypted;

    public Attachment(final String error, final String errorDescription, final String uid,
                      final String cid, final String filename,
            final String contentType, final boolean inline, final long size, final boolean encrypted) {
        this.error = error;
        this.errorDescription = errorDescription;
        this.uid = uid;
        this.cid = cid;
        this.filename = filename;
        this.contentType = contentType;
        this.inline = inline;
        this.size = size;
        this.encrypted = encrypted;
    }

    public String error() {
        return this.error;
    }

    public String errorDescription() {
        return this.errorDescription;
    }

    public String uid() {
        return this.uid;
    }

    public String filename() {
        return this.filename;
    }

    public String contentType() {
        return this.contentType;
    }

    public boolean inline() {
        return this.inline;
    }

    public long size() {
        return this.size;
    }

    public boolean encrypted(){
        return encrypted;
    }

    public String cid(){
        return cid;
    }
}
