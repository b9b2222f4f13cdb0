/*
 * Wires a LocalDocumentSync for one Context. The constructor stores the context, then
 * initDependencies creates a document store for it and fetches the shared cursor utilities that
 * close cursors.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.tools.SharedCursorUtils;

public final class LocalDocumentSyncBinder extends LocalDocumentSync {
    private Context context;

    public static LocalDocumentSyncBinder create(Context context) {
        return new LocalDocumentSyncBinder(context);
    }

    private LocalDocumentSyncBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.store = ContextDocumentStore.create(context);
        this.cursors = SharedCursorUtils.getInstance(context);
    }
}
