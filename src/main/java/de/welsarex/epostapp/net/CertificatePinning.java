/*
 * Contract that supplies pinning settings: an on/off switch, a list of exempt hosts, a host name,
 * stored certificates per host, a check for each certificate, and a KeyStore.
 */
package de.welsarex.epostapp.net;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.annotation.Nonnull;

public interface CertificatePinning {

    /**
     * When this is false, PinnedHostNameVerifier skips the certificate step.
     */
    boolean pinCertificates();

    List<String> whiteList();

    @Nonnull
    String hostName();

    @Nonnull
    List<X509Certificate> getStoredCertificates(@Nonnull String hostName);

    boolean verify(@Nonnull X509Certificate certificate, @Nonnull String hostName);

    @Nonnull
    KeyStore keyStore() throws IOException, KeyStoreException, NoSuchProviderException;
}
