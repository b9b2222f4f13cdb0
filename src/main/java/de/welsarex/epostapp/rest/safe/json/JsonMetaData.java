/*
 * Jackson holder for document metadata (filesystem, type hint, name and blob URI), with unknown
 * JSON keys ignored. name and blobURI default to empty, and the other two default to null.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.rest.safe.doctype.DocTypeHintType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMetaData {
    @JsonProperty("filesystem")
    private JsonFileSystem  fileSystem;
    /**
     * Jackson reads this enum by constant name by default, so the value must be spelled like
     * Invoice or NONE unless the mapper is configured otherwise.
     */
    @JsonProperty("docTypeHint")
    private DocTypeHintType jsonDocTypeHint;
    @JsonProperty("name")
    private String          name    = "";
    @JsonProperty("blobURI")
    private String          blobURI = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBlobURI() {
        return blobURI;
    }

    public void setBlobURI(String blobURI) {
        this.blobURI = blobURI;
    }

    public DocTypeHintType getJsonDocTypeHint() {
        return jsonDocTypeHint;
    }

    public void setJsonDocTypeHint(DocTypeHintType jsonDocTypeHint) {
        this.jsonDocTypeHint = jsonDocTypeHint;
    }

    public JsonFileSystem getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(JsonFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }
}
