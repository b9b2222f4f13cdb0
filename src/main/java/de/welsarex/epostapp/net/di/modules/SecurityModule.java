/*
 * Supplies the TLS pieces for the HTTP client. trustManagers wraps the given key stores in a
 * single EPostKeyStoresTrustManager. sslSocketFactory initialises a TLS SSLContext with that array
 * and wraps it in a TLSSocketFactory. Both results then feed NetModule.okHttpClient together.
 */
package de.welsarex.epostapp.net.di.modules;

import de.welsarex.epostapp.net.EPostKeyStoresTrustManager;
import de.welsarex.epostapp.net.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SecurityModule {

    public static SSLSocketFactory sslSocketFactory(@Nonnull X509TrustManager[] trustManagers) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source let the security provider choose its
            // defaults.
            sslContext.init(null, trustManagers, null);
            return new TLSSocketFactory(sslContext);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // without a usable SSL context no socket factory is provided
            return null;
        }
    }

    @Nonnull
    public static X509TrustManager[] trustManagers(@Nonnull KeyStore[] keyStores,
                                                   boolean ignoreTrustExceptions) {
        // The array always holds exactly one entry, which satisfies the first-entry lookup in
        // NetModule.okHttpClient.
        return new X509TrustManager[]{new EPostKeyStoresTrustManager(ignoreTrustExceptions,
                keyStores)};
    }

}
