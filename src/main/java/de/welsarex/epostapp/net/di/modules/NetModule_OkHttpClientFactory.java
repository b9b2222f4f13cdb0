/*
 * Dagger factory for the OkHttpClient binding. It keeps one provider for each parameter of
 * NetModule.okHttpClient. On each get it queries every provider in parameter order and passes the
 * values to that method, so each call builds a new client. The static create and okHttpClient
 * methods let callers build the factory, or run the construction directly, with the same non-null
 * check on the result.
 */
package de.welsarex.epostapp.net.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.net.CertificatePinning;
import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;

import java.util.Set;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Auto-unboxed when passed on, so a null Boolean from this provider throws NullPointerException
   * in get.
   */
  private final Provider<Boolean> isDebugBuildProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<DefaultHeaderInterceptor> defaultHeadersProvider;

  private final Provider<Authenticator> authenticatorProvider;

  /**
   * May yield null or an empty set, in which case no extra interceptors are added.
   */
  private final Provider<Set<Interceptor>> interceptorsProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  /**
   * Tied to the socket factory: when sslSocketFactoryProvider yields a non-null factory, this must
   * yield at least one entry or client construction throws IllegalArgumentException.
   */
  private final Provider<X509TrustManager[]> trustManagersProvider;

  private final Provider<CertificatePinning> certificatePinningProvider;

  public NetModule_OkHttpClientFactory(
      Provider<Boolean> isDebugBuildProvider,
      Provider<Cache> cacheProvider,
      Provider<DefaultHeaderInterceptor> defaultHeadersProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager[]> trustManagersProvider,
      Provider<CertificatePinning> certificatePinningProvider) {
    this.isDebugBuildProvider = isDebugBuildProvider;
    this.cacheProvider = cacheProvider;
    this.defaultHeadersProvider = defaultHeadersProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.interceptorsProvider = interceptorsProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagersProvider = trustManagersProvider;
    this.certificatePinningProvider = certificatePinningProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are queried on every call, so any per-call values they hand out are captured
    // freshly into each new client.
    return okHttpClient(
        isDebugBuildProvider.get(),
        cacheProvider.get(),
        defaultHeadersProvider.get(),
        authenticatorProvider.get(),
        interceptorsProvider.get(),
        sslSocketFactoryProvider.get(),
        trustManagersProvider.get(),
        certificatePinningProvider.get());
  }

  public static NetModule_OkHttpClientFactory create(
      Provider<Boolean> isDebugBuildProvider,
      Provider<Cache> cacheProvider,
      Provider<DefaultHeaderInterceptor> defaultHeadersProvider,
      Provider<Authenticator> authenticatorProvider,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager[]> trustManagersProvider,
      Provider<CertificatePinning> certificatePinningProvider) {
    return new NetModule_OkHttpClientFactory(
        isDebugBuildProvider,
        cacheProvider,
        defaultHeadersProvider,
        authenticatorProvider,
        interceptorsProvider,
        sslSocketFactoryProvider,
        trustManagersProvider,
        certificatePinningProvider);
  }

  public static OkHttpClient okHttpClient(
      boolean isDebugBuild,
      Cache cache,
      DefaultHeaderInterceptor defaultHeaders,
      Authenticator authenticator,
      Set<Interceptor> interceptors,
      SSLSocketFactory sslSocketFactory,
      X509TrustManager[] trustManagers,
      CertificatePinning certificatePinning) {
    // A null client is rejected with NullPointerException, and exceptions from the build itself,
    // such as the missing trust manager, propagate unchanged.
    return Preconditions.checkNotNull(NetModule.okHttpClient(isDebugBuild, cache, defaultHeaders, authenticator, interceptors, sslSocketFactory, trustManagers, certificatePinning), "Cannot return null from a non-@Nullable @Provides method");
  }
}
