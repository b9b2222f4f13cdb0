/*
 * Dagger factory for the SSLSocketFactory binding: get reads the trust managers from its provider
 * and delegates to SecurityModule.sslSocketFactory.
 */
package de.welsarex.epostapp.net.di.modules;

import dagger.internal.Factory;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class SecurityModule_SslSocketFactoryFactory implements Factory<SSLSocketFactory> {
  private final Provider<X509TrustManager[]> trustManagersProvider;

  public SecurityModule_SslSocketFactoryFactory(Provider<X509TrustManager[]> trustManagersProvider) {
    this.trustManagersProvider = trustManagersProvider;
  }

  @Override
  public SSLSocketFactory get() {
    return sslSocketFactory(trustManagersProvider.get());
  }

  public static SecurityModule_SslSocketFactoryFactory create(
      Provider<X509TrustManager[]> trustManagersProvider) {
    return new SecurityModule_SslSocketFactoryFactory(trustManagersProvider);
  }

  /**
   * No null check is applied here, so a null from a failed TLS setup reaches okHttpClient, which
   * then leaves the socket factory unset.
   */
  public static SSLSocketFactory sslSocketFactory(X509TrustManager[] trustManagers) {
    return SecurityModule.sslSocketFactory(trustManagers);
  }
}
