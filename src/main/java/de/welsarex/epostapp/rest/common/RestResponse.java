package de.welsarex.epostapp.rest.common;

import java.io.IOException;

/**
 * Outcome of a call of the rest layer: success, the error (never null; code 0 on success), the
 * body with the mapped data and, for an answered call, the API result it was made from (headers
 * such as Location).
 */
public class RestResponse {
    public boolean success;
    public RestError error = new RestError();
    public Body body = new Body();
    public HttpResponse httpResponse;

    public static class Body {
        public Object data;
        public String eTag;
        public boolean modified;
    }

    public static class HttpResponse {
        /** The ServiceResult of the call. */
        public Object body;
    }

    /**
     * A response for a request that got no answer.
     */
    public static RestResponse fromException(IOException e) {
        // Code 0 makes error.isOffline() true. A null exception message becomes an empty
        // description. httpResponse stays null since no answer exists.
        return ResponseFactory.createError(0, "RestClientException", e.getMessage(), "");
    }
}
