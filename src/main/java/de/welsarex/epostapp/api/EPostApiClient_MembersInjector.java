/*
 * Dagger members injector that fills an EPostApiClient's okHttpClient and retrofitBuilder fields
 * with Lazy wrappers around the given providers. Each injectMembers call builds fresh DoubleCheck
 * lazies, so an injected client resolves each provider at most once, on its first get(), and later
 * calls reuse that value.
 */
package de.welsarex.epostapp.api;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EPostApiClient_MembersInjector implements MembersInjector<EPostApiClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public EPostApiClient_MembersInjector(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static MembersInjector<EPostApiClient> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new EPostApiClient_MembersInjector(okHttpClientProvider, retrofitBuilderProvider);
  }

  @Override
  public void injectMembers(EPostApiClient instance) {
    // DoubleCheck.lazy defers creating the OkHttpClient until the client first asks for it; the
    // two injections are independent, so their order does not matter.
    injectOkHttpClient(instance, DoubleCheck.lazy(okHttpClientProvider));
    injectRetrofitBuilder(instance, DoubleCheck.lazy(retrofitBuilderProvider));
  }

  public static void injectOkHttpClient(
      EPostApiClient instance, Lazy<OkHttpClient> okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectRetrofitBuilder(
      EPostApiClient instance, Lazy<Retrofit.Builder> retrofitBuilder) {
    instance.retrofitBuilder = retrofitBuilder;
  }
}
