/*
 * Dagger factory that produces a certificate pinning object on each get. It reads a context from
 * its provider and passes it to AppModule, which constructs a new EPostCertificatePinning. The
 * factory keeps no instance, so every get builds a fresh object, and a null result throws
 * NullPointerException.
 */
package de.welsarex.epostapp.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import de.welsarex.epostapp.net.CertificatePinning;

public final class CertificatePinningFactory implements Factory<CertificatePinning> {
  private final Provider<Context> contextProvider;

  public CertificatePinningFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public CertificatePinning get() {
    return provideCertificatePinning(contextProvider.get());
  }

  public static CertificatePinningFactory create(Provider<Context> contextProvider) {
    return new CertificatePinningFactory(contextProvider);
  }

  public static CertificatePinning provideCertificatePinning(Context context) {
    return Preconditions.checkNotNull(AppModule.provideCertificatePinning(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
