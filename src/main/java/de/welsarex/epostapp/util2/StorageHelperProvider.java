package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide StorageHelper.
 */
public final class StorageHelperProvider extends StorageHelper {

    private static StorageHelperProvider instance;

    private StorageHelperProvider() {
    }

    public static StorageHelperProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StorageHelperProvider();
        }
        return instance;
    }
}
