package de.welsarex.epostapp.api.di.modules;

import a.b.c_2;

import com.google.gson.f;
import com.google.gson.w;

import java.util.Set;

import javax.b.a_2;

/**
 * Builds a new Gson instance on every get from the current factory set.
 */
public final class ApiModule_ProvideGsonFactory implements c_2<f> {
  private final a_2<Set<w>> typeAdapterFactoriesProvider;

  public ApiModule_ProvideGsonFactory(a_2<Set<w>> typeAdapterFactoriesProvider) {
    this.typeAdapterFactoriesProvider = typeAdapterFactoriesProvider;
  }

  @Override
  public f get() {
    return provideGson(typeAdapterFactoriesProvider.get());
  }

  public static ApiModule_ProvideGsonFactory create(a_2<Set<w>> typeAdapterFactoriesProvider) {
    return new ApiModule_ProvideGsonFactory(typeAdapterFactoriesProvider);
  }

  public static f provideGson(Set<w> typeAdapterFactories) {
    // Null from the module method is rejected with the message.
    return a.b.f.a(
        ApiModule.provideGson(typeAdapterFactories),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
