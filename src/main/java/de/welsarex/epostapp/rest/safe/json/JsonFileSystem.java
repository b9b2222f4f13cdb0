package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.safe.FileSystem;

/**
 * File system times of a document in milliseconds since the epoch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonFileSystem {
    /**
     * A time missing from the JSON reads as 0, the same value map uses for an absent FileSystem.
     */
    @JsonProperty("created")
    private long created;
    @JsonProperty("modified")
    private long modified;

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    /**
     * A document without file system times maps to times 0.
     */
    public static JsonFileSystem map(FileSystem fileSystem) {
        JsonFileSystem ret = new JsonFileSystem();
        if (fileSystem != null) {
            ret.created = fileSystem.created();
            ret.modified = fileSystem.modified();
        }
        return ret;
    }
}
