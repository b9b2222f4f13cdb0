/*
 * Dagger members injector for QuotaLoader whose instance hook does nothing; the static helper
 * writes the package-private API client field directly.
 */
package de.welsarex.epostapp.safe.logic.quota;

import de.welsarex.epostapp.api.EPostApiClient;

public final class QuotaApiInjector implements dagger.MembersInjector<QuotaLoader> {

    public static void injectApiClient(QuotaLoader receiver, EPostApiClient client) {
        receiver.apiClient = client;
    }

    @Override
    public void injectMembers(QuotaLoader instance) {
        // The client is set through injectApiClient
    }

}
