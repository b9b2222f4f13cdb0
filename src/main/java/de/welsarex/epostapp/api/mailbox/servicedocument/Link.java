package de.welsarex.epostapp.api.mailbox.servicedocument;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.net.http.HttpMethod;
import de.welsarex.epostapp.net.util.UriTemplate;
import de.welsarex.util.defaults.Defaults;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JavaBean for links that can appear in the service document. It either directly links to an
 * address or could use templating to build the correct URL to the resource.
 *
 */
public class Link {

    /**
     * May be null when built by Gson, and expand() handles that case.
     */
    @SerializedName("href")
    private final String href;

    @SerializedName("templated")
    private final boolean isTemplated;

    /**
     * Gson leaves this null when "headers" is missing. Always read it through headers().
     */
    @SerializedName("headers")
    private final List<Header> headers;

    @SerializedName("method")
    private final HttpMethod method;

    /**
     * The shorter constructors default to not templated, GET and a new empty header list.
     */
    public Link(final String href) {
        this(href, false);
    }

    public Link(final String href, final boolean isTemplated) {
        this(href, isTemplated, HttpMethod.GET);
    }

    public Link(final String href, final boolean isTemplated, final HttpMethod method) {
        this(href, isTemplated, method, new ArrayList<Header>());
    }

    public Link(final String href, final boolean isTemplated, final HttpMethod method,
            final List<Header> headers) {

        this.href = href;
        this.isTemplated = isTemplated;
        this.headers = headers;
        this.method = method;
    }

    public String href() {
        return this.href;
    }

    public boolean isTemplated() {
        return this.isTemplated;
    }

    public List<Header> headers() {
        // Returns a new empty list on every call when the field is null, so anything added to that
        // list is lost.
        return Defaults.firstNonNull(this.headers, new ArrayList<Header>());
    }

    public HttpMethod method() {
        // Falls back to GET when the JSON has no "method".
        return Defaults.firstNonNull(this.method, HttpMethod.GET);
    }


    /**
     * Expand the template and returns the URI
     *
     * @return URI as a string
     */
    public String expand() {
        // A templated href is expanded with no parameters.
        return expand(null);
    }

    /**
     * Expand the template and returns the URI
     *
     * @param params A map of parameters to include in the expansion
     * @return the URI as a string
     */
    public String expand(Map<String, Object> params) {
        // A null href gives an empty string instead of an exception.
        if (href == null) {
            return "";
        }

        // The href is returned as is, without encoding and without using params.
        if (!isTemplated) {
            return href();
        }

        UriTemplate urlTemplate = new UriTemplate(href);
        try {
            // Expansion uses UTF-8 encoding. A null map selects the overload that takes no
            // parameters.
            return params == null ? urlTemplate.expandToString("UTF-8") :
                    urlTemplate.expandToString(params, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // Wraps the checked exception because the method signature declares none.
            throw new RuntimeException("UnsupportedEncodingException in EPostUrlTemplateParser.getUrl", e);
        }
    }
}
