package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.storage.PrefsTokenStore;

/**
 * Factory for the API configuration, which depends on a context and a token store.
 */
public final class ApiConfigurationFactory implements c_2<EPostApiClient.Configuration> {
  private final a_2<Context> contextProvider;
  private final a_2<PrefsTokenStore> storeProvider;

  public ApiConfigurationFactory(a_2<Context> contextProvider,
      a_2<PrefsTokenStore> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override public EPostApiClient.Configuration get() {
    // Both providers are resolved on each call, so every call produces a fresh configuration.
    return provideApiConfiguration(contextProvider.get(), storeProvider.get());
  }

  public static ApiConfigurationFactory create(a_2<Context> contextProvider,
      a_2<PrefsTokenStore> storeProvider) {
    return new ApiConfigurationFactory(contextProvider, storeProvider);
  }

  public static EPostApiClient.Configuration provideApiConfiguration(Context context, PrefsTokenStore tokenStore) {
    // A null configuration from the module fails here with this message.
    return f.a(AppModule.provideApiConfiguration(context, tokenStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
