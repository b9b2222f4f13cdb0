/*
 * Dagger factory for the trust manager array. get fetches the key stores and the
 * ignore-trust-exceptions flag from their providers and passes them to
 * SecurityModule.trustManagers, whose result must be non-null. The same array type is the input of
 * both the socket factory binding and the OkHttp client binding.
 */
package de.welsarex.epostapp.net.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

public final class SecurityModule_TrustManagersFactory implements Factory<X509TrustManager[]> {
  private final Provider<KeyStore[]> keyStoresProvider;

  /**
   * Auto-unboxed in get, so a null Boolean from this provider throws NullPointerException before
   * any trust manager is built.
   */
  private final Provider<Boolean> ignoreTrustExceptionsProvider;

  public SecurityModule_TrustManagersFactory(
      Provider<KeyStore[]> keyStoresProvider, Provider<Boolean> ignoreTrustExceptionsProvider) {
    this.keyStoresProvider = keyStoresProvider;
    this.ignoreTrustExceptionsProvider = ignoreTrustExceptionsProvider;
  }

  @Override
  public X509TrustManager[] get() {
    // A new array and trust manager are created on every call.
    return trustManagers(keyStoresProvider.get(), ignoreTrustExceptionsProvider.get());
  }

  public static SecurityModule_TrustManagersFactory create(
      Provider<KeyStore[]> keyStoresProvider, Provider<Boolean> ignoreTrustExceptionsProvider) {
    return new SecurityModule_TrustManagersFactory(keyStoresProvider, ignoreTrustExceptionsProvider);
  }

  public static X509TrustManager[] trustManagers(
      KeyStore[] keyStores, boolean ignoreTrustExceptions) {
    return Preconditions.checkNotNull(SecurityModule.trustManagers(keyStores, ignoreTrustExceptions), "Cannot return null from a non-@Nullable @Provides method");
  }
}
