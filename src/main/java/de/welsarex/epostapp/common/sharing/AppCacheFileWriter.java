/*
 * Builds a CacheFileWriter from a Context. It gets a context-backed file store, and the same
 * context supplies the cache directory.
 */
package de.welsarex.epostapp.common.sharing;

import android.content.Context;

import de.welsarex.epostapp.storage.file.ContextFileStore;

public final class AppCacheFileWriter extends CacheFileWriter {
    private Context appContext;

    private AppCacheFileWriter(Context context) {
        appContext = context;
        initialize();
    }

    public static AppCacheFileWriter create(Context context) {
        return new AppCacheFileWriter(context);
    }

    private void initialize() {
        // Both fields must be set here, because createCacheFile reads each of them.
        fileStore =  ContextFileStore.create(appContext);
        context = appContext;
    }
}
