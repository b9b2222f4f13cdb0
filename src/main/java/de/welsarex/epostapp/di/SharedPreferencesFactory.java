/*
 * Dagger factory for SharedPreferences that, unlike the other factories here, delegates to
 * PreferencesModule rather than AppModule. Each get fetches a context from the provider and wraps
 * the result in a not-null check that throws NullPointerException with the given message.
 */
package de.welsarex.epostapp.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesFactory create(Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNull(PreferencesModule.provideSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
