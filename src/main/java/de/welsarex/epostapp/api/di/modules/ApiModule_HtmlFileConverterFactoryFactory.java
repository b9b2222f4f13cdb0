/*
 * Provides the entry that maps the Html annotation to an HTML file converter factory. It needs no
 * inputs, so one shared instance serves every caller.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.lang.annotation.Annotation;
import java.util.Map;

import retrofit2.Converter;

public final class ApiModule_HtmlFileConverterFactoryFactory 
    implements Factory<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  /**
   * The class holds no fields, so this single instance can be shared; create() always returns it.
   */
  private static final ApiModule_HtmlFileConverterFactoryFactory INSTANCE = 
      new ApiModule_HtmlFileConverterFactoryFactory();

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // Each call still builds a new entry and a new HtmlFileConverterFactory.
    return htmlFileConverterFactory();
  }

  public static ApiModule_HtmlFileConverterFactoryFactory create() {
    return INSTANCE;
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> htmlFileConverterFactory() {
    return Preconditions.checkNotNull(
        ApiModule.htmlFileConverterFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
