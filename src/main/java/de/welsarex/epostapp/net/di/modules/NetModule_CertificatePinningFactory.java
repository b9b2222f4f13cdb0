/*
 * Dagger factory for the CertificatePinning binding: get takes an instance from the wrapped
 * provider and hands it to NetModule.certificatePinning, which returns it unchanged.
 */
package de.welsarex.epostapp.net.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.welsarex.epostapp.net.CertificatePinning;

import javax.inject.Provider;

public final class NetModule_CertificatePinningFactory implements Factory<CertificatePinning> {
  private final Provider<CertificatePinning> certificatePinningProvider;

  public NetModule_CertificatePinningFactory(Provider<CertificatePinning> certificatePinningProvider) {
    this.certificatePinningProvider = certificatePinningProvider;
  }

  @Override
  public CertificatePinning get() {
    return certificatePinning(certificatePinningProvider.get());
  }

  public static NetModule_CertificatePinningFactory create(
      Provider<CertificatePinning> certificatePinningProvider) {
    return new NetModule_CertificatePinningFactory(certificatePinningProvider);
  }

  public static CertificatePinning certificatePinning(CertificatePinning certificatePinning) {
    // Because the module method is not marked nullable, a null result is rejected with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(NetModule.certificatePinning(certificatePinning), "Cannot return null from a non-@Nullable @Provides method");
  }
}
