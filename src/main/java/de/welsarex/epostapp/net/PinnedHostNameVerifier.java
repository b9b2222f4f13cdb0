/*
 * Checks a host name by first applying the default HttpsURLConnection verifier. When pinning is
 * on, at least one X.509 peer certificate in the session must also pass CertificatePinning.verify
 * for that host. Hosts on the white list skip this step, and so does every host when
 * pinCertificates returns false.
 */
package de.welsarex.epostapp.net;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class PinnedHostNameVerifier implements HostnameVerifier {
    private final CertificatePinning certificatePinning;

    public PinnedHostNameVerifier(CertificatePinning certificatePinning) {
        this.certificatePinning = certificatePinning;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return false;
        }

        if (!certificatePinning.pinCertificates()) {
            return true;
        }

        try {
            Certificate[] certificates = session.getPeerCertificates();
            // A peer that cannot be verified yields false instead of an exception.
            return verify(hostname, certificates);
        } catch (SSLPeerUnverifiedException e) {
            return false;
        }
    }

    private boolean verify(String hostname, Certificate[] certificates) {
        if (isPinnedHostName(hostname)) {
            // One passing X.509 certificate anywhere in the chain is enough; other certificate
            // types are skipped, and a chain with no X.509 certificate fails.
            for (Certificate certificate : certificates) {
                if (certificate.getType().contentEquals("X.509")) {
                    if (certificatePinning.verify((X509Certificate) certificate, hostname)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    private boolean isPinnedHostName(String hostname) {
        boolean whiteListed = false;
        List<String> whiteList = certificatePinning.whiteList();
        for (String white : whiteList) {
            // The match ignores case. The method returns the negation, so a white-listed host
            // counts as not pinned and is accepted.
            if (white.equalsIgnoreCase(hostname)) {
                whiteListed = true;
                break;
            }
        }
        return !whiteListed;
    }

}
