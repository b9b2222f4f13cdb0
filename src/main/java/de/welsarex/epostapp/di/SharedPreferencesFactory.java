package de.welsarex.epostapp.di;

import android.content.Context;
import android.content.SharedPreferences;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

/**
 * Factory that supplies shared preferences from the preferences module.
 */
public final class SharedPreferencesFactory implements c_2<SharedPreferences> {
  private final a_2<Context> contextProvider;

  public SharedPreferencesFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public SharedPreferences get() {
    // Resolves the context on each call.
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesFactory create(a_2<Context> contextProvider) {
    return new SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    // Fails fast with this message if the manager returns null.
    return f.a(PreferencesModule.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
