/*
 * Dagger members injector for MailboxService2 that writes an EPostApiClient from its provider into
 * the service's apiClient field; the static helper sets that field directly.
 */
package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.api.EPostApiClient;

import javax.inject.Provider;

public final class MailboxMembersInjector implements dagger.MembersInjector<MailboxService2> {
    private final Provider<EPostApiClient> apiClientProvider;

    public MailboxMembersInjector(Provider<EPostApiClient> apiClientProvider) {
        this.apiClientProvider = apiClientProvider;
    }

    @Override
    public void injectMembers(MailboxService2 instance) {
        // Takes a fresh get() from the provider on every call.
        injectApiClient(instance, apiClientProvider.get());
    }

    public static void injectApiClient(MailboxService2 mailboxService2, EPostApiClient ePostApiClient) {
        mailboxService2.apiClient = ePostApiClient;
    }
}
