/*
 * Provides a Retrofit builder by passing the HTTP client and the set of annotation-keyed converter
 * entries from its two providers to ApiModule.retrofitBuilder. A null result is rejected with a
 * NullPointerException.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ApiModule_RetrofitBuilderFactory implements Factory<Retrofit.Builder> {
  private final Provider<OkHttpClient> clientProvider;

  /**
   * The set of annotation-to-converter entries that retrofitBuilder merges into one
   * annotation-dispatching factory.
   */
  private final Provider<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>>
      convertersProvider;

  public ApiModule_RetrofitBuilderFactory(
      Provider<OkHttpClient> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>> convertersProvider) {
    this.clientProvider = clientProvider;
    this.convertersProvider = convertersProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Each call gives a new, unfinished builder with the client and converters already set; the
    // caller still has to set a base URL before build(), as Retrofit requires.
    return retrofitBuilder(clientProvider.get(), convertersProvider.get());
  }

  public static ApiModule_RetrofitBuilderFactory create(
      Provider<OkHttpClient> clientProvider,
      Provider<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>> convertersProvider) {
    return new ApiModule_RetrofitBuilderFactory(clientProvider, convertersProvider);
  }

  public static Retrofit.Builder retrofitBuilder(
      OkHttpClient client,
      Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>> converterFactories) {
    return Preconditions.checkNotNull(
        ApiModule.retrofitBuilder(client, converterFactories),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
