/*
 * Folder tree node for Jackson, marked deprecated, that extends JsonResponse with an id, name,
 * parent id, child folders and document list under the JSON keys id, name, parentId, subfolders
 * and documents. The static map builds a complete copy of a SafeSubFolder tree by recursing into
 * each child, so a loaded tree becomes one root object.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.safe.SafeSubFolder;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.util.ArrayList;

import javax.annotation.Nonnull;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonSafeSubFolder extends JsonResponse
{
    @JsonProperty("id")
    private String                          folderId        = "";
    @JsonProperty("name")
    private String                          folderName      = "";
    @JsonProperty("parentId")
    private String                          parentFolderId  = "";
    /**
     * Null for a fresh or deserialized node without this key; map always sets a list, which is
     * empty for a leaf folder.
     */
    @JsonProperty("subfolders")
    private ArrayList<JsonSafeSubFolder>    subfolders;
    @JsonProperty("documents")
    private String[]                        documents;

    /**
     * Precondition: source and each subFolders() array in the tree must be non-null, since both
     * are dereferenced. Children keep their order; for example, a root with two leaf children
     * yields three objects, with the root list holding two entries and each child list empty.
     * Recursion depth equals tree depth.
     */
    @JsonIgnore
    @Deprecated
    public static @Nonnull  JsonSafeSubFolder map(SafeSubFolder source)
    {
        JsonSafeSubFolder target = new JsonSafeSubFolder();
        ArrayList<JsonSafeSubFolder> list = new ArrayList<>();
        for(int i = 0; i < source.subFolders().length; i++)
        {
            list.add(map(source.subFolders()[i]));
        }
        target.setSubfolders(list);
        target.setFolderId(source.folderId());
        target.setFolderName(source.folderName());
        target.setParentFolderId(source.parentFolderId());
        target.setDocuments(source.documents());
        return target;
    }


    public ArrayList<JsonSafeSubFolder> getSubfolders()
    {
        return subfolders;
    }

    public void setSubfolders(ArrayList<JsonSafeSubFolder> subfolders)
    {
        this.subfolders = subfolders;
    }

    public String getFolderId()
    {
        return folderId;
    }

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    public String getParentFolderId()
    {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId)
    {
        this.parentFolderId = parentFolderId;
    }

    public String[] getDocuments()
    {
        return documents;
    }

    public void setDocuments(String[] documents)
    {
        this.documents = documents;
    }
}
