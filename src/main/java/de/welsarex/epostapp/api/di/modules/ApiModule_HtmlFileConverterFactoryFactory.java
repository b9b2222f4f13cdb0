package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import java.lang.annotation.Annotation;
import java.util.Map;

import retrofit2.Converter;

/**
 * Stateless, so a single shared instance serves all callers.
 */
public final class ApiModule_HtmlFileConverterFactoryFactory 
    implements c_2<Map.Entry<Class<? extends Annotation>, Converter.Factory>> {
  private static final ApiModule_HtmlFileConverterFactoryFactory INSTANCE = 
      new ApiModule_HtmlFileConverterFactoryFactory();

  @Override
  public Map.Entry<Class<? extends Annotation>, Converter.Factory> get() {
    // Each call creates a fresh HTML converter factory inside a new entry.
    return htmlFileConverterFactory();
  }

  public static ApiModule_HtmlFileConverterFactoryFactory create() {
    return INSTANCE;
  }

  public static Map.Entry<Class<? extends Annotation>, Converter.Factory> htmlFileConverterFactory() {
    // Null from the module method raises an error carrying the message.
    return f.a(
        ApiModule.htmlFileConverterFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
