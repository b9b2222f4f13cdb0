/*
 * Sends a remote.deleteDocument request for a document uid and turns the REST response into an
 * AccessCheckResult. A successful response gives a plain success result; any other gives a failed
 * result that carries UNKNOWN and the raw response.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;

public class DocumentAccessChecker {
    SafeRestClient remote;

    public AccessCheckResult check(String documentUid) {
        return fetchAccess(documentUid);
    }

    private AccessCheckResult fetchAccess(String documentUid) {
        RestResponse response = remote.deleteDocument(documentUid);

        if (response.success) {
            return new AccessCheckResult();
        } else {
            // Every failure maps to UNKNOWN here, and UNAUTHORIZED is never chosen by this class.
            // The response is kept on the result for callers to inspect.
            return new AccessCheckResult(AccessCheckResult.AccessError.UNKNOWN, response);
        }
    }

    public static class AccessCheckResult extends BaseResult {
        public AccessError error;
        public RestResponse response;

        public AccessCheckResult() {
            super();
            success = true;
        }

        public AccessCheckResult(AccessError error, RestResponse response) {
            success = false;
            this.error = error;
            this.response = response;
        }

        public enum AccessError {
            UNKNOWN,
            UNAUTHORIZED
        }
    }
}
