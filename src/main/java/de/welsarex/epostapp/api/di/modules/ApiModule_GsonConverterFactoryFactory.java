/*
 * Provides the entry that maps the Json annotation to a Gson converter factory, built from the
 * Gson its provider supplies. A null result is rejected with a NullPointerException.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ApiModule_GsonConverterFactoryFactory 
    implements Factory<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  private final Provider<Gson> gsonProvider;

  public ApiModule_GsonConverterFactoryFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // A new converter factory and entry are made on every call, wrapping whatever Gson the
    // provider returns at that moment.
    return gsonConverterFactory(gsonProvider.get());
  }

  public static ApiModule_GsonConverterFactoryFactory create(Provider<Gson> gsonProvider) {
    return new ApiModule_GsonConverterFactoryFactory(gsonProvider);
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> gsonConverterFactory(
      Gson gson) {
    return dagger.internal.Preconditions.checkNotNull(
        ApiModule.gsonConverterFactory(gson), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
