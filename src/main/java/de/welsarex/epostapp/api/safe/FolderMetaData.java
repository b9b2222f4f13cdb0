package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * Request body changing a folder: a new name (rename) or a new parent folder (move); the other
 * value is null and left out.
 */
public class FolderMetaData {
    @SerializedName("name") private final String name;
    @SerializedName("parentId") private final String parentId;

    /**
     * Pass null for the value that stays unchanged: a null parentId renames, a null name moves.
     */
    public FolderMetaData(String name, String parentId) {
        this.name = name;
        this.parentId = parentId;
    }
}
