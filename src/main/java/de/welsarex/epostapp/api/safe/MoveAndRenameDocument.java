package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body moving a document into another folder under a new name.
 */
public class MoveAndRenameDocument {
    @SerializedName("name") private final String name;
    @SerializedName("folderId") private final String folderId;

    /**
     * Both values go in one body, so a single request does the move and the rename.
     */
    public MoveAndRenameDocument(String name, String folderId) {
        this.name = name;
        this.folderId = folderId;
    }
}
