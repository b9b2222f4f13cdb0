package de.welsarex.epostapp.net.internal.pinning;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import okio.ByteString;

/**
 * Turns a certificate into the pin OkHttp's CertificatePinner expects: "sha256/" followed by the
 * base64 SHA-256 hash of the certificate's public key (SubjectPublicKeyInfo).
 */
public final class PeerCertificateExtractor {

    private PeerCertificateExtractor() {
    }

    public static String extract(X509Certificate certificate) {
        try {
            // getEncoded() of the public key is its DER SubjectPublicKeyInfo, so the pin stays the
            // same when a certificate is renewed with the same key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return "sha256/" + ByteString.of(hash).base64();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}
