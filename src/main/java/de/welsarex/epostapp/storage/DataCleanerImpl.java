/*
 * Builds a DataCleaner whose collaborators all come from the given Context. Every field is filled
 * in the constructor, so the parent's methods can be called right after create.
 */
package de.welsarex.epostapp.storage;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.scrollposition.CacheControllerFactory;
import de.welsarex.epostapp.util2.AttachmentPathsProvider;

public final class DataCleanerImpl extends DataCleaner {
    private Context rootContext;

    private DataCleanerImpl(Context context) {
        rootContext = context;
        initDependencies();
    }

    public static DataCleanerImpl create(Context context) {
        return new DataCleanerImpl(context);
    }

    private void initDependencies() {
        settings = AttachmentPathsProvider.getInstance(rootContext);
        prefs = AppPreferences.getInstance(rootContext);
        cache = CacheControllerFactory.create(rootContext);
        // context is the same object as rootContext, so clearProviders uses the content resolver
        // of the Context passed to create.
        context = rootContext;
    }
}
