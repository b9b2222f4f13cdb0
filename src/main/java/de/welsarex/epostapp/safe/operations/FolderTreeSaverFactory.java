/*
 * Builds a FolderTreeSaver subclass, filling its folder store, folder remover, storage helper and
 * context in the constructor.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.StorageHelperProvider;

/**
 * Creates instances of {@link FolderTreeSaver}
 */

public final class FolderTreeSaverFactory extends FolderTreeSaver {

    private Context context;

    private FolderTreeSaverFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FolderTreeSaverFactory create(Context context) {
        return new FolderTreeSaverFactory(context);
    }

    private void initialize() {
        this.storage = ContextFolderStore.create(context);
        this.folderRemover = FolderRemoverFactory.create(context);
        this.busyIndicator = StorageHelperProvider.getInstance(context);
        // The private context field here hides the inherited one; saveFolderTree reads the
        // inherited field for notifyChange, so it must be set.
        super.context = context;
    }
}
