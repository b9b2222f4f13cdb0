/*
 * Member injector for ImprintLoader: injectMembers takes a fresh value from the provider and
 * stores it in apiClient, leaving restClient as it was.
 */
package de.welsarex.epostapp.shared.usecases.imprint;

import dagger.MembersInjector;
import de.welsarex.epostapp.api.EPostApiClient;
import javax.inject.Provider;

public final class ImprintLoaderInjector implements MembersInjector<ImprintLoader> {
    private final Provider<EPostApiClient> apiClientProvider;

    public ImprintLoaderInjector(Provider<EPostApiClient> apiClientProvider) {
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public void injectMembers(ImprintLoader instance) {
        setApiClient(instance, apiClientProvider.get());
    }

    public static void setApiClient(ImprintLoader instance, EPostApiClient apiClient) {
        instance.apiClient = apiClient;
    }
}
