/*
 * Builds a FileStore for a context by assigning the error reporter, the storage directories and
 * the inherited context. A new instance is returned on every call to create.
 */
package de.welsarex.epostapp.storage.file;

import android.content.Context;

import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.StorageDirectoriesProvider;

public final class ContextFileStore extends FileStore {

    private Context context;

    private ContextFileStore(Context context) {
        this.context = context;
        initDependencies();
    }

    public static ContextFileStore create(Context context) {
        return new ContextFileStore(context);
    }

    private void initDependencies() {
        this.reporter = AppSettings.getInstance(context);
        this.storageDir = StorageDirectoriesProvider.getInstance(context);
        super.context = context;
    }
}
