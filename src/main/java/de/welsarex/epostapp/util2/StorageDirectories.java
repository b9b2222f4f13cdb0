package de.welsarex.epostapp.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Locations on the external storage used by the app.
 */
public class StorageDirectories {

    protected Context context;

    public boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The public downloads directory.
     */
    public File getDownloadsDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The app's own pictures directory on the external storage (temporary images and safe documents).
     */
    public File getAppPicturesDirectory() {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
