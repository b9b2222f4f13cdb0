package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body describing a document (or a new folder): name, uploaded blob, doc type hint and
 * file system times.
 */
public class MetaData {
    @SerializedName("name") private final String name;
    @SerializedName("blobURI") private final String blobURI;
    @SerializedName("docTypeHint") private final String docTypeHint;
    @SerializedName("filesystem") private final FileSystem filesystem;

    /**
     * The SerializedName strings are the request's keys; Java field names can change freely, these
     * strings cannot without changing the request.
     */
    public MetaData(String name, String blobURI, String docTypeHint, FileSystem filesystem) {
        this.name = name;
        this.blobURI = blobURI;
        this.docTypeHint = docTypeHint;
        this.filesystem = filesystem;
    }
}
