/*
 * Wires a FolderSyncer for one Context. The constructor stores it, then initDependencies creates
 * the SafeRequestBase implementation used for the query and the folder document writer.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

public final class FolderSyncerBinder extends FolderSyncer {
    private Context context;

    public static FolderSyncerBinder create(Context context) {
        return new FolderSyncerBinder(context);
    }

    private FolderSyncerBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = SafeRequestBinder.create(context);
        this.writer = FolderDocumentWriterBinder.create(context);
    }
}
