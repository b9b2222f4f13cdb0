package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;

/**
 * Wraps a single create-folder call (userName is the parent folder uid, password the new name)
 * on the REST client and turns its response into an AuthResult;
 * restClient must be set, as the factory subclass does, before authenticate is called.
 */
public class SafeAuthenticator {

    SafeRestClient restClient;

    public AuthResult authenticate(String userName, String password) {
        return doAuthenticate(userName, password);
    }

    private AuthResult doAuthenticate(String userName, String password) {
        RestResponse restResponse = restClient.createFolder(userName, password);

        if (restResponse.success) {
            return new AuthResult();
        } else {
            // Only an invalid-grant error code is told apart; every other failure, including ones
            // not caused by the server, is reported as SERVER_ERROR.
            if (restResponse.error.isInvalidGrant()) {
                return new AuthResult(AuthResult.AuthError.INVALIDGRANT, restResponse);
            } else {
                return new AuthResult(AuthResult.AuthError.SERVER_ERROR, restResponse);
            }
        }
    }

    public static class AuthResult extends BaseResult {

        /**
         * A successful result leaves error and response null.
         */
        public AuthResult() {
            success = true;
        }

        public AuthResult(AuthError error, RestResponse response) {
            success = false;
            this.error = error;
            this.response = response;
        }

        public AuthError error;
        public RestResponse response;

        public enum AuthError {
            SERVER_ERROR,
            INVALIDGRANT
        }
    }


}
