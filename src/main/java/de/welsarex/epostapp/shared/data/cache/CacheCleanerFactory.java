/*
 * Builds a CacheCleaner wired to the app's attachment paths; each create call makes a new cleaner.
 */
package de.welsarex.epostapp.shared.data.cache;

import android.content.Context;

import de.welsarex.epostapp.util2.AttachmentPathsProvider;

/**
 * CacheCleaner bound to the application context.
 */
public final class CacheCleanerFactory extends CacheCleaner {

    private CacheCleanerFactory(Context context) {
        // Application context, so a cleaner outliving an activity does not keep that activity.
        this.context = context.getApplicationContext();
        this.attachmentPaths = AttachmentPathsProvider.getInstance(context);
    }

    public static CacheCleanerFactory create(Context context) {
        return new CacheCleanerFactory(context);
    }
}
