/*
 * Supplies LoginApiClient instances to a Dagger graph. Each get call pulls a LoginService and an
 * HttpAuthentication from the stored providers and builds a new client, so this factory holds no
 * client of its own.
 */
package de.welsarex.epostapp.api.internal.login;

import dagger.internal.Factory;

import de.welsarex.epostapp.net.http.HttpAuthentication;

import javax.inject.Provider;

public final class LoginApiClient_Factory implements Factory<LoginApiClient> {
  private final Provider<LoginService> serviceProvider;

  private final Provider<HttpAuthentication> authenticationProvider;

  /**
   * The providers are only stored here and are not resolved until get runs.
   */
  public LoginApiClient_Factory(
      Provider<LoginService> serviceProvider,
      Provider<HttpAuthentication> authenticationProvider) {
    this.serviceProvider = serviceProvider;
    this.authenticationProvider = authenticationProvider;
  }

  @Override
  public LoginApiClient get() {
    return new LoginApiClient(serviceProvider.get(), authenticationProvider.get());
  }

  /**
   * Static counterpart of the constructor, so callers can obtain a factory without using new.
   */
  public static LoginApiClient_Factory create(
      Provider<LoginService> serviceProvider,
      Provider<HttpAuthentication> authenticationProvider) {
    return new LoginApiClient_Factory(serviceProvider, authenticationProvider);
  }

  /** Proxies {@link LoginApiClient#LoginApiClient(LoginService, HttpAuthentication)}. */
  public static LoginApiClient newInstance(
      LoginService loginService, HttpAuthentication authentication) {
    // Builds a client straight from dependencies that are already resolved, with no providers
    // involved.
    return new LoginApiClient(loginService, authentication);
  }
}
