package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import de.welsarex.epostapp.api.EPostApiClient;

import javax.b.a_2;

import okhttp3.Authenticator;

/**
 * Builds a new authenticator on every call to get; nothing here caches it.
 */
public final class ApiModule_AuthenticatorFactory implements c_2<Authenticator> {
  private final a_2<EPostApiClient.Configuration> configProvider;

  public ApiModule_AuthenticatorFactory(a_2<EPostApiClient.Configuration> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Authenticator get() {
    return authenticator(configProvider.get());
  }

  public static ApiModule_AuthenticatorFactory create(a_2<EPostApiClient.Configuration> configProvider) {
    return new ApiModule_AuthenticatorFactory(configProvider);
  }

  public static Authenticator authenticator(EPostApiClient.Configuration config) {
    // Fails fast with the message if the module method ever returns null.
    return f.a(ApiModule.authenticator(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
