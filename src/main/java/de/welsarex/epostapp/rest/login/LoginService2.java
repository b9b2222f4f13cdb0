/*
 * Performs login and logout against the backend through EPostApiClient and wraps the results in
 * RestResponse objects. The fields are filled from outside before use: AppLoginService sets
 * preferences, accountStore and restClient, and inject() supplies the rest. login, requestLogout
 * and logoutIfTokenPresent all lock on the same instance, so these calls do not overlap.
 */
package de.welsarex.epostapp.rest.login;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.api.login.TokenResponse;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.common.ResponseFactory;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.login.json.JsonAccessTokenResponse;
import de.welsarex.epostapp.storage.PrefsTokenStore;
import de.welsarex.epostapp.util2.LegacyPayloadDecoder;
import de.welsarex.epostapp.util2.Logs;

import java.io.IOException;

public class LoginService2 {

    private final Logs.Log2 log = Logs.getLog(getClass());

    public boolean active = false;

    protected PreferenceStore preferences;

    RestClient restClient;

    PrefsTokenStore storage;

    LegacyPayloadDecoder accountStore;

    EPostApiClient apiClient;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Tries to authenticate and retrieve an accessToken from the backend.
     *
     * @param epostAddress email address
     * @param password     password
     * @return RestResponse
     */
    public synchronized RestResponse login(@javax.annotation.Nonnull String epostAddress, @javax.annotation.Nonnull String password) {
        // Only IOException is caught here and turned into an error response with code 0 and the
        // exception message; a result returned by the client goes through toLoginResult.
        try {
            // The requested scope is the default scope of the RestClient credentials, so restClient
            // must be set before login.
            return toLoginResult(apiClient.login(restClient.getCredentials().defaultScope, epostAddress, password));
        } catch (IOException e) {
            return ResponseFactory.createError(0, "", e.getMessage(), "");
        }
    }

    private synchronized RestResponse requestLogout(String accessToken) {
        try {
            return ResponseFactory.create(apiClient.logout(accessToken).contentObject, null, true);
        } catch (IOException e) {
            return ResponseFactory.createError(0, "", e.getMessage(), "");
        }
    }

    public void logout(String accessToken) {
        // The RestResponse from requestLogout is discarded; AppLoginService overrides this method
        // to run it in the background.
        requestLogout(accessToken);
    }

    private synchronized void logoutIfTokenPresent() {
        // The stored token is cast to String; an empty or null value means there is nothing to log
        // out.
        final String accessToken = (String) preferences.accessToken.get();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(accessToken)) {
            // This is a virtual call, so an override of logout such as the one in AppLoginService
            // runs here.
            logout(accessToken);
        }
    }

    public Boolean hasAccessToken() {
        // Returns true only when the stored access token is a non-empty string; both outcomes are
        // logged.
        Boolean hasToken = false;

        if (!((String) preferences.accessToken.get()).isEmpty()) {
            log.info(Logs.getTag() + " - access token not empty");
            hasToken = true;
        } else {
            log.info(Logs.getTag() + " - access token empty");
        }

        return hasToken;
    }

    public void onStart() {
        log.info(Logs.getTag() + " - called from " + Logs.getPrefix());
        // Any token left from an earlier session is logged out before the account store's caches
        // are cleared.
        logoutIfTokenPresent();
        accountStore.clearCaches();
    }

    @Deprecated
    private RestResponse toLoginResult(ServiceResult<TokenResponse> sr) {
        // There are three outcomes: a null result becomes a generic error with code 0 and empty
        // texts; a successful one wraps its TokenResponse body as JsonAccessTokenResponse; any
        // other is converted by ResponseFactory.fromResult.
        if (sr != null) {
            if (sr.isSuccessful()) {
                return ResponseFactory.create(null, JsonAccessTokenResponse.from(sr.body()), null, true);
            } else {
                return ResponseFactory.fromResult(sr);
            }
        } else {
            return ResponseFactory.createError(0, "", "", "");
        }
    }
}
