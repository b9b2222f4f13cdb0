/*
 * Sets SafeRestClient's apiClient field in the form of a Dagger MembersInjector. The instance
 * method fetches a client from the provider on each call, while the static overload assigns a
 * given client directly.
 */
package de.welsarex.epostapp.rest.safe;

import de.welsarex.epostapp.api.EPostApiClient;

import javax.inject.Provider;

public final class SafeRestClientMembersInjector implements dagger.MembersInjector<SafeRestClient>
{
    private final Provider<EPostApiClient> apiClientProvider;

    public SafeRestClientMembersInjector(Provider<EPostApiClient> apiClientProvider)
    {
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public void injectMembers(SafeRestClient instance)
    {
        injectMembers(instance, apiClientProvider.get());
    }

    public static void injectMembers(SafeRestClient instance, EPostApiClient client)
    {
        instance.apiClient = client;
    }
}
