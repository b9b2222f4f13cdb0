package de.welsarex.epostapp.rest.common;

/**
 * Error part of a RestResponse. code is the HTTP status, or 0 / -1 when no answer arrived
 * (connection failure); message is the error id (e.g. the OAuth error "invalid_grant", or
 * "RestClientException" for a connection failure); description and body carry the details.
 */
public class RestError {
    /**
     * This stays 0 on success, so check RestResponse.success before isOffline.
     */
    public int code;
    public String message = "";
    public String description = "";
    public String body = "";

    public boolean isUnauthorized() {
        return code == ErrorCodes.UNAUTHORIZED.getCode();
    }

    public boolean isNotFound() {
        return code == ErrorCodes.NOT_FOUND.getCode();
    }

    public boolean isConflict() {
        return code == ErrorCodes.CONFLICT.getCode();
    }

    public boolean isTooLarge() {
        return code == ErrorCodes.PAYLOAD_TOO_LARGE.getCode();
    }

    /**
     * No answer from the server: the request failed on the connection.
     */
    public boolean isOffline() {
        // This covers 0 from RestResponse.fromException and -1 (UNKNOWN).
        return code <= 0;
    }

    public boolean isInvalidGrant() {
        // The error id must match exactly, including case.
        return "invalid_grant".equals(message);
    }
}
