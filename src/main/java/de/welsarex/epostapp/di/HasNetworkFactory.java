/*
 * Dagger factory reporting connectivity: each get pulls a context from the provider and asks
 * AppModule whether the REST client is online. The value is computed fresh on every call and,
 * being primitive, needs no null check.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class HasNetworkFactory implements Factory<Boolean> {
  private final Provider<Context> contextProvider;

  public HasNetworkFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public Boolean get() {
    return provideHasNetwork(contextProvider.get());
  }

  public static HasNetworkFactory create(Provider<Context> contextProvider) {
    return new HasNetworkFactory(contextProvider);
  }

  public static boolean provideHasNetwork(Context context) {
    return AppModule.hasNetworkAccess(context);
  }
}
