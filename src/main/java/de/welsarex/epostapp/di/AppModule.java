/*
 * Static provider methods that the Dagger factories in this package delegate to. They cover the
 * cache directory, secret key bytes, user-agent, image loader, API configuration, token store,
 * certificate pinning, connectivity, key stores and a flag. The REST client from
 * ConnectivityChecker supplies credentials, environment and online state. Several methods return
 * an empty value instead of throwing, so that the non-null results still hold.
 */
package de.welsarex.epostapp.di;

import android.app.Application;
import android.content.Context;

import com.squareup.picasso.Picasso;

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

    @javax.annotation.Nonnull
    public static File provideCacheDir(@javax.annotation.Nonnull Application application) {
        return application.getCacheDir();
    }

    @javax.annotation.Nonnull
    public static byte[] provideSessionToken(@javax.annotation.Nonnull Application app) {
        // Blocks the calling thread for up to about one second while the key manager initializes,
        // then reads the key. If the key is still null, an empty array is returned.
        awaitReady(SetupManager.getInstance(app));
        return SetupManager.getInstance(app).getSecretKey() != null ? SetupManager.getInstance(app).getSecretKey() : new byte[0];
    }

    @javax.annotation.Nonnull
    public static String provideAppId() {
        // The app id is the user-agent string read from the global application instance.
        return EPostApplication.getInstance().getUserAgent();
    }

    @javax.annotation.Nonnull
    public static Picasso provideHttpClient(@javax.annotation.Nonnull Context context) {
        // Despite the method name, this returns a Picasso image loader for the context.
        return ImageLoader.getImageLoader(context);
    }

    @javax.annotation.Nonnull
    public static EPostApiClient.Configuration provideApiConfiguration(@javax.annotation.Nonnull Context context, @javax.annotation.Nonnull PrefsTokenStore tokenStore) {
        // Credentials, environment and default scope all come from this REST client. The cache
        // directory is read straight from the context, not from provideCacheDir.
        RestClient restClient = ConnectivityChecker.getRestClient(context);
        RestCredentials restCredentials = restClient.getCredentials();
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
    private static void awaitReady(@javax.annotation.Nonnull SecureKeyManager keyManager) {
        int counter = 0;
        // Returns at once if the manager is already initialized. Otherwise, for example, 3 sleeps
        // end the wait after about 300 ms if readiness comes by then.
        while (!keyManager.isInitialized() && counter < 10) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the caller goes on without knowing whether
                // the manager is ready.
                break;
            }
            counter++;
        }
    }

    @javax.annotation.Nonnull
    public static PrefsTokenStore provideTokenStore(@javax.annotation.Nonnull Context context) {
        return new PrefsTokenStore(context);
    }

    @javax.annotation.Nonnull
    public static CertificatePinning provideCertificatePinning(@javax.annotation.Nonnull Context context) {
        return new EPostCertificatePinning(context);
    }

    public static boolean hasNetworkAccess(@javax.annotation.Nonnull Context context) {
        final RestClient restClient = ConnectivityChecker.getRestClient(context);
        // Reports the REST client's own online state for the context.
        boolean enabled = restClient.isOnline();
        return enabled;
    }

    @javax.annotation.Nonnull
    public static KeyStore[] provideKeyStores(@javax.annotation.Nonnull Context context) {
        try {
            return new KeyStore[]{KeyStoreLoader.loadKeyStore(context)};
        } catch (IOException | NoSuchProviderException | KeyStoreException e) {
            // Any of the three load failures yields an empty array, so callers must handle zero
            // key stores.
            return new KeyStore[0];
        }
    }

    /**
     * Constant false, relayed by FlagFactory.
     */
    public static boolean isFlagSet() {
        return false;
    }
}
