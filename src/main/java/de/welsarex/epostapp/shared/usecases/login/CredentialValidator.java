/*
 * Checks the saved user credentials against the login service and reports the outcome as a
 * CredentialValidationResult with the success flag and the RestResponse. On success the same name
 * and password are written back to the store; on failure the credentials kept in preferences are
 * cleared.
 */
package de.welsarex.epostapp.shared.usecases.login;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.common.ResponseFactory;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;
import de.welsarex.epostapp.storage.PrefsUserCredentialStore;
import de.welsarex.epostapp.token.UserCredentialStore;
import de.welsarex.epostapp.token.UserCredentials;
import de.welsarex.epostapp.util2.LegacyPayloadDecoder;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;

public class CredentialValidator {
    LoginService2 loginService;
    LegacyPayloadDecoder payloadDecoder;
    NoOpAnalyticsTracker analytics;
    /**
     * The PreferenceStore used to clear saved credentials after a failed login.
     */
    PreferenceStore preferences;

    public CredentialValidationResult login(UserCredentialStore store) {
        UserCredentials credentials = store.get();
        CredentialValidationResult result = new CredentialValidationResult();
        // Both values must be non-empty to reach the server; an empty name or password gives
        // success false with a locally built 400 invalid_grant response and leaves stored
        // credentials untouched.
        if (!credentials.name().isEmpty() && !credentials.password().isEmpty()) {
            RestResponse response = loginService.login(credentials.name(), credentials.password());
            result.success = response.success;
            result.response = response;
            if (result.success) {
                store.put(UserCredentials.builder().name(credentials.name()).password(credentials.password()).build());
            } else {
                // Clears through a new PrefsUserCredentialStore over preferences, not through the
                // store passed in.
                new PrefsUserCredentialStore(preferences).clear();
            }
        } else {
            result.success = false;
            result.response = ResponseFactory.create(Integer.valueOf(400), "invalid_grant", "", "");
        }
        return result;
    }

    public static class CredentialValidationResult extends ResultBaseWithData {
    }
}
