package de.welsarex.epostapp.rest.common;

/**
 * HTTP status codes the app reacts to.
 */
public enum ErrorCodes {
    UNKNOWN(-1),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    NOT_FOUND(404),
    CONFLICT(409),
    PAYLOAD_TOO_LARGE(413);

    private final int code;

    ErrorCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * UNKNOWN for every code not listed.
     */
    public static ErrorCodes fromCode(long code) {
        for (ErrorCodes value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
