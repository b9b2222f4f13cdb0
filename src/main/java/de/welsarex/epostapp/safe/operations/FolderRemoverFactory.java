/*
 * Builds a FolderRemover subclass whose inherited folder store and document store are created from
 * the context in the constructor, so removeFolder works right after create; FolderTreeSaverFactory
 * and SafeFolderDeleterFactory use it.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Creates instances of {@link FolderRemover}
 */
public final class FolderRemoverFactory extends FolderRemover {
    private Context context;

    private FolderRemoverFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FolderRemoverFactory create(Context context) {
        return new FolderRemoverFactory(context);
    }

    private void initialize() {
        this.storage = ContextFolderStore.create(context);
        this.folderCache = ContextDocumentStore.create(context);
    }
}
