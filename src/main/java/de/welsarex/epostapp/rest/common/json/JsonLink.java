/*
 * Jackson-bound form of a single hypermedia link, holding an href, a templated flag, headers and
 * an HTTP method name. from() copies a service-document Link into it. The setters replace null
 * with an empty string, false or an empty list, so values set through them are never null. Unknown
 * JSON properties are ignored on reading.
 */
package de.welsarex.epostapp.rest.common.json;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import de.welsarex.epostapp.util.Strings;
import de.welsarex.epostapp.api.mailbox.servicedocument.Link;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLink {
    @JsonProperty("href")
    private String href = "";

    @JsonProperty("templated")
    private Boolean templated = false;

    /**
     * This field has no annotation: headers reach and leave JSON only through the annotated array
     * getter and setter below.
     */
    private List<JsonHeader> headers = Collections.emptyList();

    @JsonProperty("method")
    private String method = "";

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = Strings.nullToEmpty(href);
    }

    public Boolean getTemplated() {
        return templated;
    }

    public void setTemplated(Boolean templated) {
        this.templated = templated != null ? templated : false;
    }

    @JsonGetter("headers")
    public JsonHeader[] getHeaders() {
        // Copies the list into a new array on each call, so an empty list yields a zero-length
        // array.
        return headers.toArray(new JsonHeader[0]);
    }

    public void setHeaders(List<JsonHeader> headers) {
        this.headers = (headers != null) ? headers : Collections.<JsonHeader>emptyList();
    }

    @JsonSetter("headers")
    public void setHeaders(JsonHeader[] headers) {
        // A null array becomes an empty list; otherwise Arrays.asList gives a fixed-size list
        // backed by the given array.
        setHeaders((headers != null) ? Arrays.asList(headers) : Collections.<JsonHeader>emptyList());
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = Strings.nullToEmpty(method);
    }

    public static JsonLink from(Link link) {
        // A null link gives null rather than an empty JsonLink.
        if (link == null) { return null; }
        final JsonHeaderMapper jsonHeaderMapper = new JsonHeaderMapper();

        final JsonLink ret = new JsonLink();
        ret.setHeaders(jsonHeaderMapper.map(link.headers()));
        ret.setHref(link.href());
        ret.setMethod(link.method().name());
        ret.setTemplated(link.isTemplated());
        return ret;
    }
}
