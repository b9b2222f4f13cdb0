package de.welsarex.epostapp.storage.provider.address;

import android.content.Context;

import de.welsarex.epostapp.util2.AttachmentPathsProvider;
import de.welsarex.tools.SharedCursorUtils;

import org.a.a.b.c_2;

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
     * Lazily creates the single instance from the application context, so an activity context
     * passed in is not retained. The guard brackets the creation and initialisation.
     */
    public static SingletonCacheAttachmentProvider getInstance(Context context) {
        if (instance == null) {
            c_2 guard = c_2.a((c_2) null);
            instance = new SingletonCacheAttachmentProvider(context.getApplicationContext());
            instance.initialize();
            c_2.a(guard);
        }
        return instance;
    }

    /**
     * Injects the helpers that the base class uses for path resolution and cursor handling. They
     * must be set before any query or open call.
     */
    private void initialize() {
        fileResolver = AttachmentPathsProvider.getInstance(appContext);
        cursorHelper = SharedCursorUtils.getInstance(appContext);
    }

}
