/*
 * Provides the entry that maps the Plain annotation to a scalars converter factory. It takes no
 * inputs, so one stateless instance is shared.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;

import retrofit2.Converter;

public final class ApiModule_PlainResponseConverterFactoryFactory
    implements Factory<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  private static final ApiModule_PlainResponseConverterFactoryFactory INSTANCE =
      new ApiModule_PlainResponseConverterFactoryFactory();

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // Every call builds a new entry and a new scalars factory, even though the factory instance is
    // shared.
    return plainResponseConverterFactory();
  }

  public static ApiModule_PlainResponseConverterFactoryFactory create() {
    return INSTANCE;
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory>
      plainResponseConverterFactory() {
    return Preconditions.checkNotNull(
        ApiModule.plainResponseConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
