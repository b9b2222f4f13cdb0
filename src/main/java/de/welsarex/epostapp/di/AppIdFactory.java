/*
 * Stateless Dagger factory with one shared instance. Each get returns the application's user-agent
 * string via AppModule and throws NullPointerException if that string is null.
 */
package de.welsarex.epostapp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppIdFactory implements Factory<String> {
  private static final AppIdFactory INSTANCE = new AppIdFactory();

  @Override public String get() {
    return provideAppId();
  }

  public static AppIdFactory getInstance() {
    return INSTANCE;
  }

  public static String provideAppId() {
    return Preconditions.checkNotNull(AppModule.provideAppId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
