/*
 * Reads mailbox data through EPostApiClient and turns each ServiceResult into a RestResponse;
 * apiClient must have been filled by inject() before any call.
 */
package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.core.MappingFunction;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.common.ResponseFactory;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;

import java.io.IOException;

public class MailboxService2 {

    RestClient restClient;

    EPostApiClient apiClient;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Loads the identity of the current user.
     *
     * @return RestResponse
     */
    public RestResponse loadUserIdentity() {
        try {
            // The user identity body is converted by JsonUserIdentity.from, and an IOException
            // becomes a response built from that exception.
            return toResult(apiClient.mailbox().userIdentity(), JsonUserIdentity::from);
        } catch (IOException e) {
            return RestResponse.fromException(e);
        }
    }

    @Deprecated
    private <T> RestResponse toResult(ServiceResult<T> sr, MappingFunction<T, Object> mapper) {
        // A null result becomes a generic error with code 0. A successful one passes its body
        // through the mapper, skipping it when the body is null, and keeps the eTag and modified
        // flag. Any other result goes to ResponseFactory.fromResult.
        if (sr != null) {
            if (sr.isSuccessful()) {
                return ResponseFactory.create(sr, sr.body() != null ? mapper.map(sr.body()) : null, sr.eTag(), sr.isModified());
            } else {
                return ResponseFactory.fromResult(sr);
            }
        } else {
            return ResponseFactory.createError(0, "", "", "");
        }
    }
    
}
