/*
 * Wires a FolderDocumentWriter for one Context. After the constructor stores the context,
 * initDependencies creates the document and folder stores, fetches the shared storage helper, and
 * sets the inherited context that writeFolder uses to notify the content resolver.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.StorageHelperProvider;

public final class FolderDocumentWriterBinder extends FolderDocumentWriter {
    private Context appContext;

    public static FolderDocumentWriterBinder create(Context context) {
        return new FolderDocumentWriterBinder(context);
    }

    private FolderDocumentWriterBinder(Context appContext) {
        this.appContext = appContext;
        initDependencies();
    }

    private void initDependencies() {
        this.store = ContextDocumentStore.create(appContext);
        this.cache = ContextFolderStore.create(appContext);
        this.transactions = StorageHelperProvider.getInstance(appContext);
        this.context = appContext;
    }
}
