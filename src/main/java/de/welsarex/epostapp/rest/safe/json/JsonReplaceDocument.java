/*
 * Jackson holder for replacing a document's content: a blob URI under the key blobURI, empty by
 * default, and a filesystem value that stays null unless set; unknown JSON keys are ignored.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonReplaceDocument
{
    @JsonProperty("blobURI")
    private String          blobUri     = "";
    @JsonProperty("filesystem")
    private JsonFileSystem  filesystem;

    public JsonReplaceDocument() { }

    public String getBlobUri()
    {
        return blobUri;
    }

    public void setBlobUri(String blobUri)
    {
        this.blobUri = blobUri;
    }

    public JsonFileSystem getFilesystem()
    {
        return filesystem;
    }

    public void setFilesystem(JsonFileSystem filesystem)
    {
        this.filesystem = filesystem;
    }
}
