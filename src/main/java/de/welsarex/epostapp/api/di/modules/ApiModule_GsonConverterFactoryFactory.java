package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;

import com.google.gson.f;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.b.a_2;

import retrofit2.Converter;

/**
 * Supplies the Json-keyed converter entry; the retrofit builder also looks this entry up to
 * register Gson as fallback.
 */
public final class ApiModule_GsonConverterFactoryFactory 
    implements c_2<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  private final a_2<f> gsonProvider;

  public ApiModule_GsonConverterFactoryFactory(a_2<f> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // Resolves the Gson instance on every call, so the scope of that provider decides sharing.
    return gsonConverterFactory(gsonProvider.get());
  }

  public static ApiModule_GsonConverterFactoryFactory create(a_2<f> gsonProvider) {
    return new ApiModule_GsonConverterFactoryFactory(gsonProvider);
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> gsonConverterFactory(
      f gson) {
    // A null entry from the module raises an error with the message.
    return a.b.f.a(
        ApiModule.gsonConverterFactory(gson), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
