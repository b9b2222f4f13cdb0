/*
 * Holds one Safe document for JSON exchange through Jackson, under keys that differ from the field
 * names, and ignores unknown keys. Instances are either filled by Jackson via the no-argument
 * constructor or built from DocumentResponse values by the two static map methods. Absent strings
 * stay empty, size stays 0 and thumbnailAvailable stays false, while filesystem and sha256 stay
 * null.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.safe.DocumentResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonDocument
{
    /**
     * The JSON key documentId feeds documentUid; folderId below likewise feeds folderUid.
     */
    @JsonProperty("documentId")
    private String        documentUid         = "";
    @JsonProperty("folderId")
    private String        folderUid           = "";
    @JsonProperty("contentType")
    private String        contentType         = "";
    @JsonProperty("name")
    private String        name                = "";
    @JsonProperty("blobId")
    private String        blobId              = "";
    @JsonProperty("size")
    private long          size                = 0;
    @JsonProperty("thumbnailAvailable")
    private boolean       thumbnailAvailable  = false;
    /**
     * Null when the JSON has no filesystem key; map fills it by converting the response's
     * filesystem through JsonFileSystem.map.
     */
    @JsonProperty("filesystem")
    private JsonFileSystem filesystem;
    @JsonProperty("sha256")
    private String          sha256;

    /**
     * Jackson needs this constructor to create an instance before setting the annotated fields, so
     * the field defaults apply to any key the JSON omits.
     */
    public JsonDocument() {}

    /**
     * Assigns every argument as given, so a null passed here replaces the empty-string default.
     */
    public JsonDocument(String documentUid,
                        String folderUid,
                        String contentType,
                        String name,
                        String blobId,
                        long size,
                        boolean thumbnailAvailable,
                        JsonFileSystem filesystem,
                        String sha256)
    {
        this.documentUid = documentUid;
        this.folderUid = folderUid;
        this.contentType = contentType;
        this.name = name;
        this.blobId = blobId;
        this.size = size;
        this.thumbnailAvailable = thumbnailAvailable;
        this.filesystem = filesystem;
        this.sha256 = sha256;
    }

    public String getDocumentUid()
    {
        return documentUid;
    }

    public void setDocumentUid(String documentUid)
    {
        this.documentUid = documentUid;
    }

    public String getFolderUid()
    {
        return folderUid;
    }

    public void setFolderUid(String folderUid)
    {
        this.folderUid = folderUid;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBlobId()
    {
        return blobId;
    }

    public void setBlobId(String blobId)
    {
        this.blobId = blobId;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public JsonFileSystem getFilesystem() {
        return filesystem;
    }

    public void setFilesystem(JsonFileSystem filesystem) {
        this.filesystem = filesystem;
    }

    public boolean isThumbnailAvailable()
    {
        return thumbnailAvailable;
    }

    public void setThumbnailAvailable(boolean thumbnailAvailable)
    {
        this.thumbnailAvailable = thumbnailAvailable;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * Copies each response into a JsonDocument in input order; for example, two responses give a
     * two-element list. A null array yields an immutable empty list, while a call with no
     * arguments yields an empty mutable ArrayList. Each element must be non-null because its
     * accessors are called directly.
     */
    public static List<JsonDocument> map(DocumentResponse... responses)
    {
        if (responses == null)
        {
            return Collections.emptyList();
        }

        List<JsonDocument> documents = new ArrayList<>();
        for (DocumentResponse docResponse : responses)
        {
            JsonDocument jdoc = new JsonDocument(
                docResponse.documentUid(),
                docResponse.folderUid(),
                docResponse.contentType(),
                docResponse.name(),
                docResponse.blobId(),
                docResponse.size(),
                docResponse.isThumbnailAvailable(),
                JsonFileSystem.map(docResponse.filesystem()),
                docResponse.sha256()
                    );
            documents.add(jdoc);
        }

        return documents;
    }

    /**
     * Builds one JsonDocument from one response, field by field, and the response must be
     * non-null. A call with a single argument picks this overload over the varargs one.
     */
    public static JsonDocument map(DocumentResponse response)
    {
        return new JsonDocument(
                response.documentUid(),
                response.folderUid(),
                response.contentType(),
                response.name(),
                response.blobId(),
                response.size(),
                response.isThumbnailAvailable(),
                JsonFileSystem.map(response.filesystem()),
                response.sha256()
        );
    }
}
