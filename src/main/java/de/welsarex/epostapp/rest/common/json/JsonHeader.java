/*
 * Copies the name and value of a service document header into a Jackson-mapped object. The fields
 * start as "", so JSON lacking either key reads back as "" for it, and unknown keys are ignored.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mailbox.servicedocument.Header;

/**
 * A header of a service document link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonHeader {

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("value")
    private String value = "";

    /**
     * A null header maps to null.
     */
    public static JsonHeader from(Header header) {
        if (header == null) { return null; }
        final JsonHeader ret = new JsonHeader();
        ret.name = header.name();
        ret.value = header.value();
        return ret;
    }
}
