/*
 * Provides the read-only set of Gson type adapter factories from ApiModule. It takes no inputs, so
 * one shared instance is used.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.gson.TypeAdapterFactory;

import java.util.Set;

public final class ApiModule_TypeAdapterFactoriesFactory implements Factory<Set<TypeAdapterFactory>> {
  private static final ApiModule_TypeAdapterFactoriesFactory INSTANCE =
      new ApiModule_TypeAdapterFactoriesFactory();

  @Override
  public Set<TypeAdapterFactory> get() {
    // Builds a new set with a new adapter factory on every call.
    return typeAdapterFactories();
  }

  public static ApiModule_TypeAdapterFactoriesFactory create() {
    return INSTANCE;
  }

  public static Set<TypeAdapterFactory> typeAdapterFactories() {
    return Preconditions.checkNotNull(
        ApiModule.typeAdapterFactories(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
