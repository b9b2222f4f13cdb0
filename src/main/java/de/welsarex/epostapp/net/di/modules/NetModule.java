/*
 * Builds the shared OkHttpClient from optional collaborators and passes a CertificatePinning
 * instance through unchanged. okHttpClient starts from fixed timeouts and then adds each non-null
 * piece: cache, default-header interceptor, authenticator, extra interceptors, the TLS socket
 * factory with its first trust manager, a pinner built from the stored certificates of the pinning
 * host, and, in debug builds, a logging interceptor. Application interceptors run in the order
 * they are added, so default headers are applied before the set's interceptors, and the logger
 * comes last. okHttpCache yields null, so a client wired through it gets no HTTP cache.
 */
package de.welsarex.epostapp.net.di.modules;

import de.welsarex.epostapp.net.CertificatePinning;
import de.welsarex.epostapp.net.PinnedHostNameVerifier;
import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;
import de.welsarex.epostapp.net.internal.pinning.PeerCertificateExtractor;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetModule {

    /**
     * cacheDir is never read; the null result reaches okHttpClient, whose null check then skips
     * builder.cache.
     */
    public static Cache okHttpCache(@Nonnull File cacheDir) {
        // no HTTP cache is configured
        return null;
    }

    @Nonnull
    public static OkHttpClient okHttpClient(boolean isDebugBuild,
                                            Cache cache,
                                            DefaultHeaderInterceptor defaultHeaders,
                                            Authenticator authenticator,
                                            Set<Interceptor> interceptors,
                                            SSLSocketFactory sslSocketFactory,
                                            X509TrustManager[] trustManagers,
                                            CertificatePinning certificatePinning) {
        // A connection attempt fails after 60 seconds, while a single read or write may wait up to
        // 10 minutes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES);
        if (cache != null) {
            builder.cache(cache);
        }
        if (defaultHeaders != null) {
            builder.addInterceptor(defaultHeaders);
        }
        if (authenticator != null) {
            builder.authenticator(authenticator);
        }
        if (interceptors != null && !interceptors.isEmpty()) {
            // The order of these interceptors follows the Set's iterator.
            for (Interceptor i : interceptors) {
                builder.addInterceptor(i);
            }
        }
        if (sslSocketFactory != null) {
            // OkHttp needs a trust manager paired with the socket factory, and only the first
            // entry is used, so a null or empty array fails at once with IllegalArgumentException.
            if (trustManagers == null || trustManagers.length <= 0) {
                throw new IllegalArgumentException("Missing trust manager");
            }
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0]);
        }

        // pin the stored certificates for the configured host
        CertificatePinner pinnedCertificates = null;
        if (certificatePinning != null) {
            // Each stored certificate becomes one pin, and all pins are registered under the same
            // host name; OkHttp accepts a chain if any one of them matches.
            List<X509Certificate> storedCertificates = certificatePinning.getStoredCertificates(certificatePinning.hostName());
            List<String> certificatePins = new ArrayList<>();
            for (X509Certificate c : storedCertificates) {
                certificatePins.add(PeerCertificateExtractor.extract(c));
            }

            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            for (String pin : certificatePins) {
                pinnerBuilder.add(certificatePinning.hostName(), pin);
            }
            pinnedCertificates = pinnerBuilder.build();
        }
        if (pinnedCertificates != null) {
            builder.certificatePinner(pinnedCertificates);
        }
        // Added after all other application interceptors, so it runs last among them; BASIC logs
        // request and response lines only.
        if (isDebugBuild) {
            HttpLoggingInterceptor debugInterceptor = new HttpLoggingInterceptor();
            debugInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(debugInterceptor);
        }
        // The verifier gets the same CertificatePinning used for the pins above, which may be
        // null.
        builder.hostnameVerifier(new PinnedHostNameVerifier(certificatePinning));
        return builder.build();
    }

    @Nonnull
    public static CertificatePinning certificatePinning(@Nonnull CertificatePinning certificatePinning) {
        return certificatePinning;
    }

}
