/*
 * Single shared CloudRegisterUrlProvider; the first getInstance call creates it, and later calls
 * return it regardless of context.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

import de.welsarex.epostapp.rest.ConnectivityChecker;

/**
 * Process-wide CloudRegisterUrlProvider bound to the application's RestClient.
 */
public final class CachedCloudRegisterUrlProvider extends CloudRegisterUrlProvider {

    private static CachedCloudRegisterUrlProvider instance;

    private CachedCloudRegisterUrlProvider(Context context) {
        // The register URL is built from accountUrl() of this ConnectivityChecker instance, which
        // fills the RestClient field.
        restClient = ConnectivityChecker.getInstance(context);
    }

    public static CachedCloudRegisterUrlProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CachedCloudRegisterUrlProvider(context.getApplicationContext());
        }
        return instance;
    }
}
