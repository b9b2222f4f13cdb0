/*
 * Base class for use cases that return a ListResult. listResult gives a bare success, sortedResult
 * gives a success holding the REST response, and errorResult gives a failure whose error is
 * derived from that response's error code.
 */
package de.welsarex.epostapp.safe.usecase;

import de.welsarex.epostapp.rest.common.ErrorCodes;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

public abstract class DocumentListing {
    public ListResult listResult() {
        return new ListResult();
    }

    public ListResult sortedResult(RestResponse response) {
        return new ListResult(true, response);
    }

    public ListResult errorResult(RestResponse response) {
        return new ListResult(false, response);
    }

    public static class ListResult extends ResultBaseWithData {
        public ListError error;
        /**
         * This field holds the RestResponse the result was built from; UploadCache reads its body
         * data.
         */
        public RestResponse sortOrder;

        public ListResult() {
            super();
            success = true;
        }

        public ListResult(boolean success, RestResponse sortOrder) {
            if (success) {
                this.success = true;
                this.sortOrder = sortOrder;
            } else {
                this.success = false;
                this.sortOrder = sortOrder;

                // This needs a non-null sortOrder.error. Codes of zero or below become UNKNOWN.
                // Among positive codes, only those ErrorCodes.fromCode maps to UNAUTHORIZED or
                // NOT_FOUND get their own value.
                if (sortOrder.error.code > 0) {
                    switch (ErrorCodes.fromCode(sortOrder.error.code)) {
                        case UNAUTHORIZED:
                            error = ListError.UNAUTHORIZED;
                            break;
                        case NOT_FOUND:
                            error = ListError.NOT_FOUND;
                            break;
                        default:
                            error = ListError.UNKNOWN;
                    }
                } else {
                    error = ListError.UNKNOWN;
                }
            }
        }

        public enum ListError {
            UNKNOWN,
            UNAUTHORIZED,

            NOT_FOUND,
        }
    }
}
