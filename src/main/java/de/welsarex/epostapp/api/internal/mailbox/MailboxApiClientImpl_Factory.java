/*
 * Dagger factory for MailboxApiClientImpl. Each get builds a new client around a MailboxService
 * from the provider, so every client instance keeps its own service document cache.
 */
package de.welsarex.epostapp.api.internal.mailbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailboxApiClientImpl_Factory implements Factory<MailboxApiClientImpl> {
  private final Provider<MailboxService> mailboxServiceProvider;

  /**
   * The provider is only stored here and is resolved each time get runs.
   */
  public MailboxApiClientImpl_Factory(Provider<MailboxService> mailboxServiceProvider) {
    this.mailboxServiceProvider = mailboxServiceProvider;
  }

  @Override
  public MailboxApiClientImpl get() {
    return new MailboxApiClientImpl(mailboxServiceProvider.get());
  }

  public static MailboxApiClientImpl_Factory create(
      Provider<MailboxService> mailboxServiceProvider) {
    return new MailboxApiClientImpl_Factory(mailboxServiceProvider);
  }

  /** Proxies {@link MailboxApiClientImpl#MailboxApiClientImpl(MailboxService)}. */
  public static MailboxApiClientImpl newInstance(MailboxService mailboxService) {
    // Builds a client directly from a service that is already resolved, bypassing the provider.
    return new MailboxApiClientImpl(mailboxService);
  }
}
