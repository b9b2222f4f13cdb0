package de.welsarex.epostapp.rest.safe;

import de.welsarex.epostapp.api.EPostApiClient;

public final class SafeRestClientMembersInjector implements a.b_2<SafeRestClient>
{
    /**
     * Sets the only dependency; the client must not be null for later requests to work.
     */
    public static void injectMembers(SafeRestClient instance, EPostApiClient client)
    {
        instance.apiClient = client;
    }
}
