package de.welsarex.epostapp.rest.login;

import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.storage.PrefsTokenStore;

/**
 * Sets the package-private fields of LoginService2 that the component injects.
 */
public final class LoginMembersInjector implements a.b_2<LoginService2> {
    public static void injectStorage(LoginService2 loginService2, PrefsTokenStore prefsTokenStore) {
        // Assigns directly with no null check.
        loginService2.storage = prefsTokenStore;
    }

    public static void injectApiClient(LoginService2 loginService2, EPostApiClient ePostApiClient) {
        loginService2.apiClient = ePostApiClient;
    }
}
