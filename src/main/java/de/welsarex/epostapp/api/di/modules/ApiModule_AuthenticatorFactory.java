/*
 * Provides an Authenticator: get() reads the configuration from its provider and hands it to
 * ApiModule.authenticator. The static method throws a NullPointerException with the message shown
 * if that returns null.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.EPostApiClient;

import javax.inject.Provider;

import okhttp3.Authenticator;

public final class ApiModule_AuthenticatorFactory implements Factory<Authenticator> {
  private final Provider<EPostApiClient.Configuration> configProvider;

  public ApiModule_AuthenticatorFactory(Provider<EPostApiClient.Configuration> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Authenticator get() {
    // The provider is asked on every call and a new authenticator is built each time; nothing is
    // cached here.
    return authenticator(configProvider.get());
  }

  public static ApiModule_AuthenticatorFactory create(Provider<EPostApiClient.Configuration> configProvider) {
    return new ApiModule_AuthenticatorFactory(configProvider);
  }

  public static Authenticator authenticator(EPostApiClient.Configuration config) {
    return Preconditions.checkNotNull(ApiModule.authenticator(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
