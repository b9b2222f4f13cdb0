/*
 * Provides one shared CacheAttachmentProvider for the process, built on the application context
 * and wired with the shared attachment path resolver and cursor helper.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.content.Context;

import de.welsarex.epostapp.util2.AttachmentPathsProvider;
import de.welsarex.tools.SharedCursorUtils;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is singleton implementation of {@link CacheAttachmentProvider}.
 */
public final class SingletonCacheAttachmentProvider extends CacheAttachmentProvider {
    private static SingletonCacheAttachmentProvider instance;
    private Context appContext;

    private SingletonCacheAttachmentProvider(Context context) {
        appContext = context;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their context.
     */
    public static SingletonCacheAttachmentProvider getInstance(Context context) {
        if (instance == null) {
            // The current notifier is swapped for null while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SingletonCacheAttachmentProvider(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }
        return instance;
    }

    /**
     * Supplies the dependencies the base class needs for decryption and for building MatrixCursor
     * results.
     */
    private void initialize() {
        fileResolver = AttachmentPathsProvider.getInstance(appContext);
        cursorHelper = SharedCursorUtils.getInstance(appContext);
    }

}
