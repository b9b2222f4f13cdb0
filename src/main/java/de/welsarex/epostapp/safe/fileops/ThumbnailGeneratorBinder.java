/*
 * Wires a ThumbnailGenerator for one Context. The constructor stores it, then initDependencies
 * fetches the shared REST client and creates the attachment and document stores the generator
 * writes to.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.file.ContextAttachmentStore;

public final class ThumbnailGeneratorBinder extends ThumbnailGenerator {
    private Context context;

    public static ThumbnailGeneratorBinder create(Context context) {
        return new ThumbnailGeneratorBinder(context);
    }

    private ThumbnailGeneratorBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = SafeRestClientProvider.getInstance(context);
        this.fileStore = ContextAttachmentStore.create(context);
        this.store = ContextDocumentStore.create(context);
    }
}
