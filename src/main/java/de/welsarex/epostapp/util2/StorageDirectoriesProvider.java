package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide StorageDirectories bound to the application context.
 */
public final class StorageDirectoriesProvider extends StorageDirectories {

    private static StorageDirectoriesProvider instance;

    private StorageDirectoriesProvider(Context context) {
        this.context = context;
    }

    public static StorageDirectoriesProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StorageDirectoriesProvider(context.getApplicationContext());
        }
        return instance;
    }
}
