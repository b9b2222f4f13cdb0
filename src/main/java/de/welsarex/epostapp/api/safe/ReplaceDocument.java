package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body replacing the content of a document with an uploaded blob.
 */
public class ReplaceDocument {
    @SerializedName("blobURI") private final String blobURI;
    @SerializedName("filesystem") private final FileSystem filesystem;

    /**
     * The blob is referenced only by its URI, so it has to be uploaded before this body is sent.
     */
    public ReplaceDocument(String blobURI, FileSystem filesystem) {
        this.blobURI = blobURI;
        this.filesystem = filesystem;
    }
}
