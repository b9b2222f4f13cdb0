/*
 * Builds a SafeFolderDeleter subclass whose inherited folder store and FolderRemover are created
 * from the context in the constructor, so deleteFolder can walk and remove a subtree right after
 * create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Creates instances of {@link SafeFolderDeleter}
 */
public final class SafeFolderDeleterFactory extends SafeFolderDeleter {

    private Context context;

    private SafeFolderDeleterFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeFolderDeleterFactory create(Context context) {
        return new SafeFolderDeleterFactory(context);
    }

    private void initialize() {

        this.storage = ContextFolderStore.create(context);
        this.folderRemover = FolderRemoverFactory.create(context);
    }
}
