package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import de.welsarex.epostapp.api.EPostApiClient;

import java.util.Set;

import javax.b.a_2;

import okhttp3.Interceptor;

/**
 * Supplies the token interceptor set; a new set and interceptor are built per call.
 */
public final class ApiModule_OkHttpInterceptorsFactory implements c_2<Set<Interceptor>> {
  private final a_2<EPostApiClient.Configuration> configProvider;

  public ApiModule_OkHttpInterceptorsFactory(a_2<EPostApiClient.Configuration> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Set<Interceptor> get() {
    return okHttpInterceptors(configProvider.get());
  }

  public static ApiModule_OkHttpInterceptorsFactory create(
      a_2<EPostApiClient.Configuration> configProvider) {
    return new ApiModule_OkHttpInterceptorsFactory(configProvider);
  }

  public static Set<Interceptor> okHttpInterceptors(EPostApiClient.Configuration config) {
    // Guards against a null set from the module method, failing with the message.
    return f.a(ApiModule.okHttpInterceptors(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
