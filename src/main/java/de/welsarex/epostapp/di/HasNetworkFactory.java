package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import javax.b.a_2;

public final class HasNetworkFactory implements c_2<Boolean> {
  private final a_2<Context> contextProvider;

  public HasNetworkFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public Boolean get() {
    // Re-queries connectivity on each call, so the value reflects the current state.
    return provideHasNetwork(contextProvider.get());
  }

  public static HasNetworkFactory create(a_2<Context> contextProvider) {
    return new HasNetworkFactory(contextProvider);
  }

  public static boolean provideHasNetwork(Context context) {
    // The result is a primitive boolean, so there is no null check like in the other factories.
    return AppModule.hasNetworkAccess(context);
  }
}
