/*
 * Supplies DocumentUpdater with its collaborators for one Context: a folder store, a folder
 * syncer, a folder creator and a unique name resolver. initDependencies builds each of them after
 * the constructor stores the context.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextFolderStore;

public final class DocumentUpdaterBinder extends DocumentUpdater {
    private Context context;

    public static DocumentUpdaterBinder create(Context context) {
        return new DocumentUpdaterBinder(context);
    }

    private DocumentUpdaterBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.cache = ContextFolderStore.create(context);
        this.folderSyncer = FolderSyncerBinder.create(context);
        this.remote = FolderCreatorBinder.create(context);
        this.localStore = UniqueNameResolverBinder.create(context);
    }
}
