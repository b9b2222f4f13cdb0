/*
 * Sends one deleteFolder request through restClient with the given userId and turns the response
 * into an AccessResult: success, or failure with error UNKNOWN and the raw response.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;

public class SafeAccessChecker {

    SafeRestClient restClient;

    public AccessResult checkAccess(String userId) {
        return doCheckAccess(userId);
    }

    private AccessResult doCheckAccess(String userId) {
        RestResponse restResponse = restClient.deleteFolder(userId);

        if (restResponse.success) {
            return new AccessResult();
        } else {
            // Every failure maps to UNKNOWN; the response is kept so callers can inspect the
            // status themselves.
            return new AccessResult(AccessResult.AccessError.UNKNOWN, restResponse);
        }
    }

    public static class AccessResult extends BaseResult {

        public AccessResult() {
            success = true;
        }

        public AccessResult(AccessError error, RestResponse response) {
            success = false;
            this.error = error;
            this.response = response;
        }

        public AccessError error;
        public RestResponse response;

        public enum AccessError {
            UNKNOWN, UNAUTHORIZED
        }
    }


}
