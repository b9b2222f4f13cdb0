/*
 * Provides a Gson instance by passing the type adapter factory set from its provider to
 * ApiModule.provideGson. A null Gson causes a NullPointerException.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.internal.Factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;

import java.util.Set;

import javax.inject.Provider;

public final class ApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final Provider<Set<TypeAdapterFactory>> typeAdapterFactoriesProvider;

  public ApiModule_ProvideGsonFactory(Provider<Set<TypeAdapterFactory>> typeAdapterFactoriesProvider) {
    this.typeAdapterFactoriesProvider = typeAdapterFactoriesProvider;
  }

  @Override
  public Gson get() {
    // The provider may supply a null or empty set, which provideGson accepts and which gives a
    // Gson with no custom adapters.
    return provideGson(typeAdapterFactoriesProvider.get());
  }

  public static ApiModule_ProvideGsonFactory create(Provider<Set<TypeAdapterFactory>> typeAdapterFactoriesProvider) {
    return new ApiModule_ProvideGsonFactory(typeAdapterFactoriesProvider);
  }

  public static Gson provideGson(Set<TypeAdapterFactory> typeAdapterFactories) {
    return dagger.internal.Preconditions.checkNotNull(
        ApiModule.provideGson(typeAdapterFactories),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
