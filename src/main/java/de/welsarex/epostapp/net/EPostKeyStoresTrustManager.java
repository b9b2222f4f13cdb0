/*
 * Acts as an X509TrustManager: it checks server chains with the platform default trust managers,
 * then pins the leaf certificate's public key to a stored certificate with the same common name.
 * checkServerTrusted rejects a null or empty chain or a non-RSA authType, orders the chain
 * leaf-first, runs every default manager, and then runs checkServerCertificate, which also checks
 * the leaf's validity dates. Failures collected along the way end in one exception, which is
 * thrown unless ignoreTrustExceptions is set. Client checks and accepted issuers go to the default
 * managers.
 */
package de.welsarex.epostapp.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;

public class EPostKeyStoresTrustManager implements X509TrustManager {

    /**
     * Filled once in the constructor; the manager at index 0 handles client checks.
     */
    protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<>();
    /**
     * Key stores searched for the pinned server certificate, in the order they were passed in.
     */
    protected ArrayList<KeyStore> keyStores = new ArrayList<>();
    /**
     * When true, checkServerTrusted returns normally even after a failed trust or pin check.
     */
    private final boolean ignoreTrustExceptions;

    public EPostKeyStoresTrustManager(Boolean ignoreTrustExceptions, KeyStore... keyStores) {
        this.ignoreTrustExceptions = ignoreTrustExceptions;
        ArrayList<TrustManagerFactory> factories = new ArrayList<>();
        try {
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store; any failure
            // here is rethrown as an unchecked RuntimeException.
            instance.init((KeyStore) null);
            factories.add(instance);
            for (KeyStore keyStore : keyStores) {
                this.keyStores.add(keyStore);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        for (TrustManagerFactory tmf : factories) {
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    x509TrustManagers.add( (X509TrustManager)tm );
                }
            }
        }

        // Only X509 managers are kept; checkClientTrusted and checkServerTrusted both need at
        // least one.
        if (x509TrustManagers.isEmpty()) {
            throw new RuntimeException("Couldn't find any X509TrustManagers");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        final X509TrustManager defaultX509TrustManager = x509TrustManagers.get(0);
        defaultX509TrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }
        if (chain.length <= 0) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }
        // These input checks throw directly, so they apply even when ignoreTrustExceptions is
        // true; the authType match ignores case, and any other type such as ECDHE_ECDSA is
        // rejected.
        if (authType == null || !(authType.equalsIgnoreCase("RSA") ||
                authType.equalsIgnoreCase("DHE_RSA") ||
                authType.equalsIgnoreCase("ECDHE_RSA") ) ) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA, DHE_RSA or ECDHE_RSA");
        }

        CertificateException exception = null;

        X509Certificate[] orderedChain = sortCertificateChain(chain);
        // Every manager runs even after one fails; only the last failure is kept.
        for (X509TrustManager x509tm : x509TrustManagers) {
            try {
                x509tm.checkServerTrusted(orderedChain, authType);
            } catch (CertificateException e) {
                exception = e;
            }
        }

        // Public Key check of server certificate.
        if( exception == null ) {
            try {
                // Reached only when every default trust manager accepted the ordered chain.
                checkServerCertificate(orderedChain);
            } catch (CertificateException e) {
                exception = e;
            } catch (KeyStoreException e) {
                // A KeyStoreException is wrapped so that one CertificateException variable carries
                // the outcome.
                exception = new CertificateException(e.getMessage());
            }
        }

        if (!ignoreTrustExceptions && exception != null) {
            // A new exception is thrown with the message and cause of the last failure.
            throw new CertificateException(exception.getMessage(), exception.getCause());
        }

    }

    private X509Certificate[] sortCertificateChain(X509Certificate[] unsorted) {
        LinkedList<X509Certificate> sortedCertificates = new LinkedList<>();
        // A one-element chain is copied into the result unchanged.
        if (unsorted == null || unsorted.length != 1) {
            List<X509Certificate> unsortedCertificates = new ArrayList<>();
            unsortedCertificates.addAll(Arrays.asList(unsorted));

            X509Certificate root = unsortedCertificates.get(0);
            unsortedCertificates.remove(root);
            sortedCertificates.add(root); // Use as root. Actually is server cert ;)
            Principal rootIssuer = root.getIssuerDN();
            Principal rootSubject = root.getSubjectDN();

            while (!unsortedCertificates.isEmpty()) {
                int remaining = unsortedCertificates.size();
                List<X509Certificate> unsortedCertificatesBackup = new ArrayList<>();
                unsortedCertificatesBackup.addAll(unsortedCertificates);
                // Iterates over a copy so that certificates can be removed from the working list
                // during the pass; one pass can link several, because the front subject and back
                // issuer move as it goes.
                for (X509Certificate unsortedCert : unsortedCertificatesBackup) {
                    if (unsortedCert.getIssuerDN().equals(rootSubject)) {
                        sortedCertificates.addFirst(unsortedCert);
                        rootSubject = unsortedCert.getSubjectDN();
                        unsortedCertificates.remove(unsortedCert);
                    } else if (unsortedCert.getSubjectDN().equals(rootIssuer)) {
                        sortedCertificates.addLast(unsortedCert);
                        rootIssuer = unsortedCert.getIssuerDN();
                        unsortedCertificates.remove(unsortedCert);
                    } else {
                        continue;
                    }
                }
                // Stop when no remaining certificate links to the chain
                if (unsortedCertificates.size() == remaining) {
                    break;
                }
            }
        } else {
            sortedCertificates.add(unsorted[0]);
        }
        // Certificates that never linked to either end are left out of the returned array.
        return sortedCertificates.toArray(new X509Certificate[]{});
    }

    /**
     * Checks every alias in every key store for an X509 certificate whose first CN equals the
     * server certificate's. Each match replaces the last one, so the final match wins; null means
     * none was found.
     */
    private X509Certificate getX509CertificateFromKeyStore(X509Certificate origCertificate) throws KeyStoreException, CertificateEncodingException {
        X509Certificate compareCertificate = null;
        for (KeyStore keyStore : this.keyStores) {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                Certificate certificate = keyStore.getCertificate(aliases.nextElement());
                if (certificate instanceof X509Certificate) {
                    X509Certificate cert = (X509Certificate) certificate;
                    if (getDomainName(origCertificate).equals(getDomainName(cert))) {
                        compareCertificate = cert;
                    }
                }
            }
        }
        return compareCertificate;
    }

    private String getDomainName(X509Certificate cert) throws CertificateEncodingException {
        X500Name x500name = new JcaX509CertificateHolder(cert).getSubject();
        // Only the first CN entry of the subject is used, and its value is turned into a string
        // with IETFUtils.
        RDN rdn = x500name.getRDNs(BCStyle.CN)[0];
        return IETFUtils.valueToString( rdn.getFirst().getValue() );
    }

    private void checkServerCertificate(final X509Certificate[] orderedChain)
            throws KeyStoreException, CertificateException {
        X509Certificate servercert = orderedChain[0];
        // The stored certificate is found by CN alone, so the public key comparison that follows
        // is what ties the two together.
        X509Certificate storedCert = getX509CertificateFromKeyStore(servercert);
        if (storedCert == null) {
            String error = "Server Certificate with subject "
                    + servercert.getSubjectX500Principal()
                    + " not found in Cert-KeyStore";
            throw new CertificateException(error);
        }
        checkPublicKey(servercert, storedCert);
        // checkValidity uses the current time; an expired or not-yet-valid leaf throws here.
        checkValidUntil(servercert);
    }

    private void checkValidUntil(X509Certificate cert) throws CertificateExpiredException, CertificateNotYetValidException {
        cert.checkValidity();
    }

    private void checkPublicKey(X509Certificate certificate1, X509Certificate certificate2)
            throws CertificateException {
        PublicKey publicKey = certificate1.getPublicKey();
        PublicKey pubKey = certificate2.getPublicKey();
        // Only the encoded key bytes are compared, so a reissued certificate with the same key but
        // different dates or issuer still matches.
        if (!Arrays.equals(publicKey.getEncoded(), pubKey.getEncoded())) {
            throw new CertificateException("Server Certificate PublicKey mismatch");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // These are the accepted issuers by the trustManagers
        List<X509Certificate> trustedCAs = new ArrayList<>();
        // We concatenate all the accepted issuers of the trustManagers
        for (X509TrustManager tm : x509TrustManagers) {
            // Accepted issuers from all managers are joined in list order, duplicates included.
            List<X509Certificate> asList = Arrays.asList(tm.getAcceptedIssuers());
            trustedCAs.addAll(asList); // Concatenate the arrays
        }

        return trustedCAs.toArray( new X509Certificate[trustedCAs.size()] ); // Pass a copy
    }

}
