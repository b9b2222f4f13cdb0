/*
 * Dagger factory for SafeApiClient. get() builds a new client from the provider's current
 * SafeService on each call, and create and newInstance offer static construction.
 */
package de.welsarex.epostapp.api.internal.safe;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SafeApiClient_Factory implements Factory<SafeApiClient> {
  private final Provider<SafeService> serviceProvider;

  public SafeApiClient_Factory(Provider<SafeService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SafeApiClient get() {
    // Each call yields a distinct client instance.
    return new SafeApiClient(serviceProvider.get());
  }

  public static SafeApiClient_Factory create(Provider<SafeService> serviceProvider) {
    return new SafeApiClient_Factory(serviceProvider);
  }

  public static SafeApiClient newInstance(SafeService service) {
    return new SafeApiClient(service);
  }
}
