/*
 * Jackson model wrapping one content string, which stays empty when the JSON lacks it; other
 * properties are ignored.
 */
package de.welsarex.epostapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentPayload {

    @JsonProperty("content")
    private String content = "";

    public String getContent() {
        return content;
    }
}
