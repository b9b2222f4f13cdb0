/*
 * Dagger factory that builds the API client configuration. On each get it pulls a context and a
 * token store from their providers and passes them to AppModule. The static helper wraps the
 * module call in Dagger's not-null check, which throws NullPointerException with the given message
 * on null.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.storage.PrefsTokenStore;

public final class ApiConfigurationFactory implements Factory<EPostApiClient.Configuration> {
  private final Provider<Context> contextProvider;
  private final Provider<PrefsTokenStore> storeProvider;

  public ApiConfigurationFactory(Provider<Context> contextProvider,
      Provider<PrefsTokenStore> storeProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
  }

  @Override public EPostApiClient.Configuration get() {
    // Both providers are queried on every call, and this factory caches nothing itself.
    return provideApiConfiguration(contextProvider.get(), storeProvider.get());
  }

  public static ApiConfigurationFactory create(Provider<Context> contextProvider,
      Provider<PrefsTokenStore> storeProvider) {
    return new ApiConfigurationFactory(contextProvider, storeProvider);
  }

  public static EPostApiClient.Configuration provideApiConfiguration(Context context, PrefsTokenStore tokenStore) {
    return Preconditions.checkNotNull(AppModule.provideApiConfiguration(context, tokenStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
