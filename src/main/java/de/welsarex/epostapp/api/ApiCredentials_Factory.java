/*
 * Dagger factory that builds ApiCredentials from three String providers, passed in constructor
 * order: developer id, app id and secret.
 */
package de.welsarex.epostapp.api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A factory for creating ApiCredentials objects.
 */
@SuppressWarnings("all")
public final class ApiCredentials_Factory implements Factory<ApiCredentials> {
  private final Provider<String> devIdProvider;

  private final Provider<String> appIdProvider;

  private final Provider<String> clientSecretProvider;

  public ApiCredentials_Factory(
      Provider<String> devIdProvider,
      Provider<String> appIdProvider,
      Provider<String> clientSecretProvider) {
    this.devIdProvider = devIdProvider;
    this.appIdProvider = appIdProvider;
    this.clientSecretProvider = clientSecretProvider;
  }

  @Override
  public ApiCredentials get() {
    // Each get queries all three providers again and returns a new ApiCredentials.
    return new ApiCredentials(devIdProvider.get(), appIdProvider.get(), clientSecretProvider.get());
  }

  public static ApiCredentials_Factory create(
      Provider<String> devIdProvider,
      Provider<String> appIdProvider,
      Provider<String> clientSecretProvider) {
    // Static entry point that generated component code uses to wire the providers.
    return new ApiCredentials_Factory(devIdProvider, appIdProvider, clientSecretProvider);
  }

  public static ApiCredentials newInstance(String devId, String appId, String clientSecret) {
    // Builds directly from plain values without going through any provider.
    return new ApiCredentials(devId, appId, clientSecret);
  }
}
