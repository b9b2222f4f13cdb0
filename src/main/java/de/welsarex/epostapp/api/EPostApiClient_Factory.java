package de.welsarex.epostapp.api;

import a.b.b_2;
import a.b.c_2;

import javax.b.a_2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A factory for creating EPostApiClient objects.
 */
@SuppressWarnings("all")
public final class EPostApiClient_Factory implements c_2<EPostApiClient> {
  /**
   * Every provider is read once per get(), and each call builds a new client.
   */
  private final a_2<EPostApiClient.Configuration> configProvider;

  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<Retrofit.Builder> retrofitBuilderProvider;

  public EPostApiClient_Factory(
      a_2<EPostApiClient.Configuration> configProvider,
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<Retrofit.Builder> retrofitBuilderProvider) {
    this.configProvider = configProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public EPostApiClient get() {
    EPostApiClient instance = new EPostApiClient(configProvider.get());
    // The wrapped providers are resolved only when the client first needs them, so creating the
    // client does not create an OkHttpClient.
    EPostApiClient_MembersInjector.injectOkHttpClient(instance, b_2.b(okHttpClientProvider));
    EPostApiClient_MembersInjector.injectRetrofitBuilder(
        instance, b_2.b(retrofitBuilderProvider));
    return instance;
  }

  public static EPostApiClient_Factory create(
      a_2<EPostApiClient.Configuration> configProvider,
      a_2<OkHttpClient> okHttpClientProvider,
      a_2<Retrofit.Builder> retrofitBuilderProvider) {
    return new EPostApiClient_Factory(
        configProvider, okHttpClientProvider, retrofitBuilderProvider);
  }

  /**
   * Only the configuration is set here. okHttpClient and retrofitBuilder stay null until they are
   * injected, and serviceFactory() fails without them.
   */
  public static EPostApiClient newInstance(EPostApiClient.Configuration config) {
    return new EPostApiClient(config);
  }
}
