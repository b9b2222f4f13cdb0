package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import de.welsarex.epostapp.storage.PrefsTokenStore;

/**
 * Factory that supplies the token store from the module.
 */
public final class TokenStoreFactory implements c_2<PrefsTokenStore> {
  private final a_2<Context> contextProvider;

  public TokenStoreFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public PrefsTokenStore get() {
    // Creates a new PrefsTokenStore on each call, so there is no shared instance.
    return provideTokenStore(contextProvider.get());
  }

  public static TokenStoreFactory create(a_2<Context> contextProvider) {
    return new TokenStoreFactory(contextProvider);
  }

  public static PrefsTokenStore provideTokenStore(Context context) {
    // Fails fast with this message if the module returns null.
    return f.a(AppModule.provideTokenStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
