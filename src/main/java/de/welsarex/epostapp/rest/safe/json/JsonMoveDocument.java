/*
 * Jackson body carrying only the target folder id under the key folderId; unknown keys are ignored
 * and the id stays null until set.
 */
package de.welsarex.epostapp.rest.safe.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMoveDocument
{
    @JsonProperty("folderId")
    private String folderId;

    public JsonMoveDocument() {}

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public String getFolderId()
    {
        return folderId;
    }

}
