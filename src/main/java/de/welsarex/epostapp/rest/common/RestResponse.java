package de.welsarex.epostapp.rest.common;

import java.io.IOException;

/**
 * Outcome of a call of the rest layer: success, the error (never null; code 0 on success) and the
 * body with the mapped data.
 */
public class RestResponse {
    public boolean success;
    public RestError error = new RestError();
    public Body body = new Body();

    public static class Body {
        public Object data;
        public String eTag;
        public boolean modified;
    }

    /**
     * A response for a request that got no answer.
     */
    public static RestResponse fromException(IOException e) {
        return ResponseFactory.createError(0, "RestClientException", e.getMessage(), "");
    }
}
