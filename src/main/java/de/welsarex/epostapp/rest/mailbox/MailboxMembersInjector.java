package de.welsarex.epostapp.rest.mailbox;

import de.welsarex.epostapp.api.EPostApiClient;

/**
 * Sets the package-private apiClient field of MailboxService2.
 */
public final class MailboxMembersInjector implements a.b_2<MailboxService2> {
    public static void injectApiClient(MailboxService2 mailboxService2, EPostApiClient ePostApiClient) {
        mailboxService2.apiClient = ePostApiClient;
    }
}
