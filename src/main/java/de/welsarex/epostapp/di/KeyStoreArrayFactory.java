package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import java.security.KeyStore;

/**
 * Factory that supplies the keystore array from the module.
 */
public final class KeyStoreArrayFactory implements c_2<KeyStore[]> {
  private final a_2<Context> contextProvider;

  public KeyStoreArrayFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public KeyStore[] get() {
    // Each call reloads the keystores.
    return provideKeyStores(contextProvider.get());
  }

  public static KeyStoreArrayFactory create(a_2<Context> contextProvider) {
    return new KeyStoreArrayFactory(contextProvider);
  }

  public static KeyStore[] provideKeyStores(Context context) {
    // Fails on a null array. An empty array passes this check.
    return f.a(AppModule.provideKeyStores(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
