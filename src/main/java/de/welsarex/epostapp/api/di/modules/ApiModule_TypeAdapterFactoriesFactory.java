package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;
import a.b.f;

import com.google.gson.w;

import java.util.Set;

/**
 * Stateless, so one shared instance supplies the type adapter factory set.
 */
public final class ApiModule_TypeAdapterFactoriesFactory implements c_2<Set<w>> {
  private static final ApiModule_TypeAdapterFactoriesFactory INSTANCE =
      new ApiModule_TypeAdapterFactoriesFactory();

  @Override
  public Set<w> get() {
    return typeAdapterFactories();
  }

  public static ApiModule_TypeAdapterFactoriesFactory create() {
    return INSTANCE;
  }

  public static Set<w> typeAdapterFactories() {
    // Rejects a null set from the module, naming the cause.
    return f.a(
        ApiModule.typeAdapterFactories(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
