/*
 * Dagger factory that returns a new preference-backed token store on each get, built by AppModule
 * from a provided context. Its output type matches the token store that ApiConfigurationFactory
 * feeds into the API configuration. A null store throws NullPointerException.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import de.welsarex.epostapp.storage.PrefsTokenStore;

public final class TokenStoreFactory implements Factory<PrefsTokenStore> {
  private final Provider<Context> contextProvider;

  public TokenStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public PrefsTokenStore get() {
    return provideTokenStore(contextProvider.get());
  }

  public static TokenStoreFactory create(Provider<Context> contextProvider) {
    return new TokenStoreFactory(contextProvider);
  }

  public static PrefsTokenStore provideTokenStore(Context context) {
    return Preconditions.checkNotNull(AppModule.provideTokenStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
