package de.welsarex.epostapp.di;

import android.content.Context;

import a.b.c_2;
import a.b.f;
import javax.b.a_2;

import de.welsarex.epostapp.net.CertificatePinning;

/**
 * Factory that supplies certificate pinning from the module.
 */
public final class CertificatePinningFactory implements c_2<CertificatePinning> {
  private final a_2<Context> contextProvider;

  public CertificatePinningFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override public CertificatePinning get() {
    // Builds a new pinning instance on every call, with no caching.
    return provideCertificatePinning(contextProvider.get());
  }

  public static CertificatePinningFactory create(a_2<Context> contextProvider) {
    return new CertificatePinningFactory(contextProvider);
  }

  public static CertificatePinning provideCertificatePinning(Context context) {
    // Fails fast with this message if the module returns null.
    return f.a(AppModule.provideCertificatePinning(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
