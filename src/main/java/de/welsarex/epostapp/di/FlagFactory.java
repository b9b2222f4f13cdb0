/*
 * Singleton Dagger factory whose get boxes AppModule's constant false on every call.
 */
package de.welsarex.epostapp.di;

import dagger.internal.Factory;

public final class FlagFactory implements Factory<Boolean> {
  private static final FlagFactory INSTANCE = new FlagFactory();

  @Override public Boolean get() {
    return provideFlag();
  }

  public static FlagFactory getInstance() {
    return INSTANCE;
  }

  public static boolean provideFlag() {
    return AppModule.isFlagSet();
  }
}
