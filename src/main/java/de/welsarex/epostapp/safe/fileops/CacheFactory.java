/*
 * Builds an UploadCache wired to one Android Context: the static create method runs the private
 * constructor, which stores the context and then fills the inherited loader, store and document
 * sync fields from it.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;

public final class CacheFactory extends UploadCache {
    private Context context;

    public static CacheFactory create(Context context) {
        return new CacheFactory(context);
    }

    private CacheFactory(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.stateLoader = SafeClientBinder.create(context);
        this.store = ContextDocumentStore.create(context);
        this.documentSync = LocalDocumentSyncBinder.create(context);
    }
}
