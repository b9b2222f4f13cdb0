/*
 * Dagger factory for EPostApiClient: it constructs the client from the configuration, then injects
 * lazy wrappers for the OkHttp client and the Retrofit builder.
 */
package de.welsarex.epostapp.api;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A factory for creating EPostApiClient objects.
 */
@SuppressWarnings("all")
public final class EPostApiClient_Factory implements Factory<EPostApiClient> {
  private final Provider<EPostApiClient.Configuration> configProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public EPostApiClient_Factory(
      Provider<EPostApiClient.Configuration> configProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.configProvider = configProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public EPostApiClient get() {
    // Every get returns a new client, built with the configuration provider's current value.
    EPostApiClient instance = new EPostApiClient(configProvider.get());
    // DoubleCheck.lazy defers creating the OkHttpClient until the client first calls get on it,
    // then caches it for this instance.
    EPostApiClient_MembersInjector.injectOkHttpClient(instance, DoubleCheck.lazy(okHttpClientProvider));
    // The Retrofit builder is deferred the same way; serviceFactory() first needs it.
    EPostApiClient_MembersInjector.injectRetrofitBuilder(
        instance, DoubleCheck.lazy(retrofitBuilderProvider));
    return instance;
  }

  public static EPostApiClient_Factory create(
      Provider<EPostApiClient.Configuration> configProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    // Static entry point used by the generated component wiring.
    return new EPostApiClient_Factory(
        configProvider, okHttpClientProvider, retrofitBuilderProvider);
  }

  public static EPostApiClient newInstance(EPostApiClient.Configuration config) {
    // Constructs without member injection, so okHttpClient and retrofitBuilder stay null.
    return new EPostApiClient(config);
  }
}
