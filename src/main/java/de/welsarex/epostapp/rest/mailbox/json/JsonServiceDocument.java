/*
 * JSON response form of a service document, which carries only its set of named links.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mailbox.servicedocument.ServiceDocument;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonServiceDocument extends JsonResponse {

    @JsonProperty("links")
    private JsonServiceDocumentLinks links;

    public JsonServiceDocument() {
        super();
        // A new instance starts with an empty links object rather than null.
        links = new JsonServiceDocumentLinks();
    }

    public JsonServiceDocumentLinks getLinks() {
        return links;
    }

    public void setLinks(JsonServiceDocumentLinks links) {
        this.links = links;
    }

    public static JsonServiceDocument from(ServiceDocument serviceDocument) {
        // A null document maps to null. Otherwise the links map is converted, and a null links map
        // sets links to null, replacing the empty default.
        if (serviceDocument == null) {
            return null;
        }

        final JsonServiceDocument ret = new JsonServiceDocument();
        ret.setLinks(JsonServiceDocumentLinks.from(serviceDocument.links()));
        return ret;
    }

}
