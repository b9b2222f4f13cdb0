/*
 * Dagger members injector for LoginService2. injectMembers pulls one PrefsTokenStore and one
 * EPostApiClient from its providers and writes them into the service's package-private fields. The
 * static helpers each set a single field without going through a provider.
 */
package de.welsarex.epostapp.rest.login;

import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.storage.PrefsTokenStore;

import javax.inject.Provider;

public final class LoginMembersInjector implements dagger.MembersInjector<LoginService2> {
    private final Provider<PrefsTokenStore> storageProvider;

    private final Provider<EPostApiClient> apiClientProvider;

    public LoginMembersInjector(Provider<PrefsTokenStore> storageProvider, Provider<EPostApiClient> apiClientProvider) {
        this.storageProvider = storageProvider;
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public void injectMembers(LoginService2 instance) {
        // Each call asks the providers again; whether that yields new objects depends on how they
        // are bound.
        injectStorage(instance, storageProvider.get());
        injectApiClient(instance, apiClientProvider.get());
    }

    public static void injectStorage(LoginService2 loginService2, PrefsTokenStore prefsTokenStore) {
        loginService2.storage = prefsTokenStore;
    }

    public static void injectApiClient(LoginService2 loginService2, EPostApiClient ePostApiClient) {
        loginService2.apiClient = ePostApiClient;
    }
}
