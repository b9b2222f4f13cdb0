package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

/**
 * JavaBean representing the default response the API sends. If something went wrong,
 * the elements {@code error}, {@code errorDescription}, {@code errorUri} and {@code errorDetails} are available.
 *
 */
public class DefaultResponse {

    /**
     * Unlike Attachment, the error keys here use snake_case, so the serialized names must stay as
     * written.
     */
    @SerializedName("error")
    private final String error;

    @SerializedName("error_description")
    private final String errorDescription;

    @SerializedName("error_uri")
    private final String errorUri;

    /**
     * Null when the response has no "error_details", so check it before iterating.
     */
    @SerializedName("error_details")
    private final ErrorDetails[] errorDetails;

    public DefaultResponse(final String error, final String errorDescription, final String errorUri,
            final ErrorDetails[] errorDetails) {
        this.error = error;
        this.errorDescription = errorDescription;
        this.errorUri = errorUri;
        this.errorDetails = errorDetails;

    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public ErrorDetails[] errorDetails() {
        return this.errorDetails;
    }

    public String errorUri() {
        return this.errorUri;
    }

    public String errorDescription() {
        return this.errorDescription;
    }

    public String error() {
        return this.error;
    }

}
