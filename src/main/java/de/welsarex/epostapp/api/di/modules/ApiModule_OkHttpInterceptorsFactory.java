/*
 * Provides the read-only interceptor set built from the configuration the provider supplies. A
 * null set is rejected with a NullPointerException carrying the message shown.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.api.EPostApiClient;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ApiModule_OkHttpInterceptorsFactory implements Factory<Set<Interceptor>> {
  private final Provider<EPostApiClient.Configuration> configProvider;

  public ApiModule_OkHttpInterceptorsFactory(Provider<EPostApiClient.Configuration> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Set<Interceptor> get() {
    // The configuration is fetched again on every call, so each call gives a new set holding a new
    // token interceptor.
    return okHttpInterceptors(configProvider.get());
  }

  public static ApiModule_OkHttpInterceptorsFactory create(
      Provider<EPostApiClient.Configuration> configProvider) {
    return new ApiModule_OkHttpInterceptorsFactory(configProvider);
  }

  public static Set<Interceptor> okHttpInterceptors(EPostApiClient.Configuration config) {
    return Preconditions.checkNotNull(ApiModule.okHttpInterceptors(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
