package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

import javax.b.a_2;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Combines the HTTP client and all converter entries into a Retrofit builder.
 */
public final class ApiModule_RetrofitBuilderFactory implements c_2<Retrofit.Builder> {
  private final a_2<OkHttpClient> clientProvider;

  private final a_2<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>>
      convertersProvider;

  public ApiModule_RetrofitBuilderFactory(
      a_2<OkHttpClient> clientProvider,
      a_2<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>> convertersProvider) {
    this.clientProvider = clientProvider;
    this.convertersProvider = convertersProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Both providers are resolved per call, so each builder gets the current client and set.
    return retrofitBuilder(clientProvider.get(), convertersProvider.get());
  }

  public static ApiModule_RetrofitBuilderFactory create(
      a_2<OkHttpClient> clientProvider,
      a_2<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>> convertersProvider) {
    return new ApiModule_RetrofitBuilderFactory(clientProvider, convertersProvider);
  }

  public static Retrofit.Builder retrofitBuilder(
      OkHttpClient client,
      Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>> converterFactories) {
    // A null builder from the module method fails with the message.
    return f.a(
        ApiModule.retrofitBuilder(client, converterFactories),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
