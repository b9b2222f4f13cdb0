/*
 * Certificate pinning for the service host. verify accepts a server certificate when its encoded
 * public key equals that of some X.509 certificate in the bundled keystore whose alias contains
 * the host name, and the server certificate is within its validity period. The keystore is loaded
 * anew through KeyStoreLoader for each lookup, and loading errors escape as RuntimeException
 * instead of a false result.
 */
package de.welsarex.epostapp.security;

import android.content.Context;

import de.welsarex.epostapp.net.CertificatePinning;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.annotation.Nonnull;

public class EPostCertificatePinning implements CertificatePinning {

    public static final String EPOST_HOSTNAME = "welsarex.de";

    private final Context context;

    private final List<String> whitelist = new ArrayList<String>();

    @Nonnull
    @Override
    public List getStoredCertificates(@Nonnull  String hostName) {
        // Returns the X.509 certificates found by findCertificatesByAlias, as a raw list.
        return findCertificatesByAlias(hostName);
    }

    public EPostCertificatePinning(Context context) {
        this.context = context;
        // The whitelist holds just this one host name, and whiteList returns this same list
        // instance.
        whitelist.add(EPOST_HOSTNAME);
    }

    @Nonnull
    @Override
    public List<String> whiteList() {
        return whitelist;
    }

    /**
     * @return the service certificate keystore
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     */
    @Nonnull
    @Override
    public KeyStore keyStore() throws IOException, KeyStoreException, NoSuchProviderException {
        return KeyStoreLoader.loadKeyStore(context);
    }

    @Nonnull
    public ArrayList<X509Certificate> findCertificatesByAlias(@Nonnull  String hostName) {
        ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();
        KeyStore keyStore;
        try {
            keyStore = keyStore();

            Enumeration<String> aliases = keyStore.aliases();
            String alias = null;
            while (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
                // Matching is by substring, so any alias containing the host name counts, e.g.
                // "api.welsarex.de" matches "welsarex.de".
                if(alias.contains(hostName)) {
                    Certificate cert = keyStore.getCertificate(alias);
                    // Entries of other certificate types are skipped.
                    if(cert.getType().contentEquals("X.509")) {
                        certificates.add((X509Certificate) cert);
                    }
                }
            }

        } catch (NoSuchProviderException | KeyStoreException | IOException e) {
            throw new RuntimeException(e);
        }

        return certificates;
    }

    @Override
    public boolean pinCertificates() {
        // Pinning is always requested, whatever the reported network state.
        return true;
    }

    @Override
    public boolean verify(@Nonnull  X509Certificate hostCertificate, @Nonnull  String hostName) {
        // Returns true at the first stored certificate that passes; with no matching aliases the
        // loop does not run and the result is false.
        for (X509Certificate certificate : findCertificatesByAlias(hostName)) {
            if(isTrustedCertificate(hostCertificate, certificate)){
                return true;
            }
        }
        return false;
    }

    private boolean isTrustedCertificate(X509Certificate hostCertificate, X509Certificate certificate) {
        try {
            // The key match runs before the date check; expiry and not-yet-valid errors are
            // subclasses of CertificateException, so either failure gives false.
            checkPublicKeysMatch(hostCertificate, certificate);
            checkValidity(hostCertificate);
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    private static void checkValidity(X509Certificate hostCertificate) throws CertificateExpiredException, CertificateNotYetValidException {
        hostCertificate.checkValidity();
    }

    private static void checkPublicKeysMatch(X509Certificate hostCertificate, X509Certificate certificateStoredInKeystore) throws CertificateException {
        PublicKey hostCertificatePublicKey = hostCertificate.getPublicKey();
        PublicKey keyStoreCertificatePublicKey = certificateStoredInKeystore.getPublicKey();
        // Compares the full encoded key bytes, so the keys must be identical, not merely of the
        // same algorithm.
        boolean publicKeyEquals = Arrays.equals(hostCertificatePublicKey.getEncoded(), keyStoreCertificatePublicKey.getEncoded());
        if(!publicKeyEquals)
            throw new CertificateException("Server Certificate PublicKey mismatch");
    }

    @Nonnull
    @Override
    public String hostName() {
        return EPOST_HOSTNAME;
    }
}
