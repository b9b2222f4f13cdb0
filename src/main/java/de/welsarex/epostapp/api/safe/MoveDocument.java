package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body moving a document into another folder.
 */
public class MoveDocument {
    @SerializedName("folderId") private final String folderId;

    /**
     * Only the target folder is sent; the name is not part of this body.
     */
    public MoveDocument(String folderId) {
        this.folderId = folderId;
    }
}
