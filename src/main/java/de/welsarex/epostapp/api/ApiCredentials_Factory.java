package de.welsarex.epostapp.api;

import a.b.c_2;

import javax.b.a_2;

/**
 * A factory for creating ApiCredentials objects.
 */
@SuppressWarnings("all")
public final class ApiCredentials_Factory implements c_2<ApiCredentials> {
  /**
   * Each provider is read once for every get(), so every ApiCredentials is built from the values
   * current at that moment.
   */
  private final a_2<String> devIdProvider;

  private final a_2<String> appIdProvider;

  private final a_2<String> clientSecretProvider;

  public ApiCredentials_Factory(
      a_2<String> devIdProvider,
      a_2<String> appIdProvider,
      a_2<String> clientSecretProvider) {
    this.devIdProvider = devIdProvider;
    this.appIdProvider = appIdProvider;
    this.clientSecretProvider = clientSecretProvider;
  }

  @Override
  public ApiCredentials get() {
    // Argument order matches the constructor: devId, appId, then secret.
    return new ApiCredentials(devIdProvider.get(), appIdProvider.get(), clientSecretProvider.get());
  }

  public static ApiCredentials_Factory create(
      a_2<String> devIdProvider,
      a_2<String> appIdProvider,
      a_2<String> clientSecretProvider) {
    return new ApiCredentials_Factory(devIdProvider, appIdProvider, clientSecretProvider);
  }

  /**
   * Builds the object directly, without going through the providers.
   */
  public static ApiCredentials newInstance(String devId, String appId, String clientSecret) {
    return new ApiCredentials(devId, appId, clientSecret);
  }
}
