/*
 * Gson fills the fields from a safe document's JSON by the keys in @SerializedName, and the
 * accessors only read them back. The id keys map to fields named with Uid, so the JSON key
 * documentId is returned by documentUid().
 */
package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * A document of the safe as the server describes it.
 */
public class DocumentResponse {
    @SerializedName("documentId") private String documentUid;
    @SerializedName("folderId") private String folderUid;
    @SerializedName("contentType") private String contentType;
    @SerializedName("name") private String name;
    @SerializedName("blobId") private String blobId;
    /**
     * The fields are not final and there is no constructor, so keys absent from the JSON keep Java
     * defaults: null for the strings and filesystem, 0 for size, and false for thumbnailAvailable.
     */
    @SerializedName("size") private long size;
    @SerializedName("thumbnailAvailable") private boolean thumbnailAvailable;
    @SerializedName("filesystem") private FileSystem filesystem;
    @SerializedName("sha256") private String sha256;

    public String documentUid() {
        return documentUid;
    }

    public String folderUid() {
        return folderUid;
    }

    public String contentType() {
        return contentType;
    }

    public String name() {
        return name;
    }

    public String blobId() {
        return blobId;
    }

    public long size() {
        return size;
    }

    public boolean isThumbnailAvailable() {
        return thumbnailAvailable;
    }

    public FileSystem filesystem() {
        return filesystem;
    }

    public String sha256() {
        return sha256;
    }
}
