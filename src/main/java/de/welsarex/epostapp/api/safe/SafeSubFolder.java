package de.welsarex.epostapp.api.safe;

import com.google.gson.annotations.SerializedName;

/**
 * A folder of the safe with its subfolders (recursively) and the ids of its documents.
 */
public class SafeSubFolder {
    @SerializedName("id") private String folderId;
    @SerializedName("name") private String folderName;
    @SerializedName("parentId") private String parentFolderId;
    /**
     * Nested objects of the same type, so Gson reads the whole folder tree in one pass.
     */
    @SerializedName("subfolders") private SafeSubFolder[] subFolders;
    @SerializedName("documents") private String[] documents;

    public String folderId() {
        return folderId;
    }

    public String folderName() {
        return folderName;
    }

    public String parentFolderId() {
        return parentFolderId;
    }

    /**
     * Never null: a folder without subfolders has an empty array.
     */
    public SafeSubFolder[] subFolders() {
        return subFolders != null ? subFolders : new SafeSubFolder[0];
    }

    /**
     * Unlike subFolders(), this can be null when the answer has no documents key; it returns the
     * array itself, not a copy.
     */
    public String[] documents() {
        return documents;
    }
}
