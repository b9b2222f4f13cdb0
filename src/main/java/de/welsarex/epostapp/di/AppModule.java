package de.welsarex.epostapp.di;

import android.app.Application;
import android.content.Context;

import com.c.a.u;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.ApiCredentials;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ImmutableConfiguration;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.net.CertificatePinning;
import de.welsarex.epostapp.rest.ConnectivityChecker;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.rest.RestCredentials;
import de.welsarex.epostapp.security.EPostCertificatePinning;
import de.welsarex.epostapp.security.KeyStoreLoader;
import de.welsarex.epostapp.storage.PrefsTokenStore;
import de.welsarex.epostapp.storage.PrefsUserCredentialStore;
import de.welsarex.epostapp.util2.ImageLoader;
import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.keystore.SetupManager;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

/**
 * The AppModule encapsulates application-wide providers.
 */
public abstract class AppModule {

    @javax.a.a_2
    public static File provideCacheDir(@javax.a.a_2 Application application) {
        return application.getCacheDir();
    }

    @javax.a.a_2
    public static byte[] provideSessionToken(@javax.a.a_2 Application app) {
        // Blocks the calling thread for up to about one second while the key manager initializes.
        // The key is read afterwards whether or not initialization finished.
        awaitReady(SetupManager.getInstance(app));
        // Falls back to an empty array when no secret key is available, so callers never get null.
        // Callers must treat a zero-length result as "no key", not as a usable key.
        return SetupManager.getInstance(app).getSecretKey() != null ? SetupManager.getInstance(app).getSecretKey() : new byte[0];
    }

    @javax.a.a_2
    public static String provideAppId() {
        return EPostApplication.getInstance().getUserAgent();
    }

    @javax.a.a_2
    public static u provideHttpClient(@javax.a.a_2 Context context) {
        return ImageLoader.getImageLoader(context);
    }

    @javax.a.a_2
    public static EPostApiClient.Configuration provideApiConfiguration(@javax.a.a_2 Context context, @javax.a.a_2 PrefsTokenStore tokenStore) {
        RestClient restClient = ConnectivityChecker.getRestClient(context);
        RestCredentials restCredentials = restClient.getCredentials();
        // The client ID, secret, API key and default scope all come from the same RestClient's
        // credentials, so they stay consistent with the environment set here.
        return ImmutableConfiguration.builder()
                .credentials(new ApiCredentials(restCredentials.clientId
                        , restCredentials.clientSecret
                        , restCredentials.apiKey))
                .cacheDir(context.getCacheDir())
                .environment(restClient.getEnvironment())
                .tokenStore(tokenStore)
                .defaultScope(restClient.getCredentials().defaultScope)
                .userCredentialsStore(new PrefsUserCredentialStore(AppPreferences.getInstance(context)))
                .build();
    }

    // Waits up to ten times 100 ms for the key manager to finish initializing.
    private static void awaitReady(@javax.a.a_2 SecureKeyManager keyManager) {
        int counter = 0;
        // Stops after 10 polls of 100 ms each, roughly one second at most, so a manager that never
        // initializes cannot hang the caller.
        while (!keyManager.isInitialized() && counter < 10) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the method returns without restoring the
                // interrupt flag.
                break;
            }
            counter++;
        }
    }

    @javax.a.a_2
    public static PrefsTokenStore provideTokenStore(@javax.a.a_2 Context context) {
        return new PrefsTokenStore(context);
    }

    @javax.a.a_2
    public static CertificatePinning provideCertificatePinning(@javax.a.a_2 Context context) {
        return new EPostCertificatePinning(context);
    }

    public static boolean hasNetworkAccess(@javax.a.a_2 Context context) {
        final RestClient restClient = ConnectivityChecker.getRestClient(context);
        boolean enabled = restClient.isOnline();
        return enabled;
    }

    @javax.a.a_2
    public static KeyStore[] provideKeyStores(@javax.a.a_2 Context context) {
        try {
            // Wraps the single loaded keystore in an array so callers can iterate over any number
            // of stores.
            return new KeyStore[]{KeyStoreLoader.loadKeyStore(context)};
        } catch (IOException | NoSuchProviderException | KeyStoreException e) {
            // A load failure yields an empty array rather than an exception, so callers must
            // handle having no keystores.
            return new KeyStore[0];
        }
    }

    public static boolean isFlagSet() {
        // Always false. No condition is evaluated.
        return false;
    }
}
