/*
 * Dagger factory that loads key stores through AppModule on each get, using a freshly provided
 * context. Because AppModule returns an empty array on load failure, the not-null check only
 * guards against a null array. Callers may still receive zero entries.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import java.security.KeyStore;

public final class KeyStoreArrayFactory implements Factory<KeyStore[]> {
  private final Provider<Context> contextProvider;

  public KeyStoreArrayFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public KeyStore[] get() {
    return provideKeyStores(contextProvider.get());
  }

  public static KeyStoreArrayFactory create(Provider<Context> contextProvider) {
    return new KeyStoreArrayFactory(contextProvider);
  }

  public static KeyStore[] provideKeyStores(Context context) {
    return Preconditions.checkNotNull(AppModule.provideKeyStores(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
