/*
 * Wires a DocumentRenamer to one Context. create calls the private constructor, which saves the
 * context; initDependencies then fetches the shared REST client and event bus helper from their
 * providers and creates a document store for that context.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.util2.EventBusProvider;

public final class DocumentRenamerBinder extends DocumentRenamer {
    private Context context;

    public static DocumentRenamerBinder create(Context context) {
        return new DocumentRenamerBinder(context);
    }

    private DocumentRenamerBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = SafeRestClientProvider.getInstance(context);
        this.store = ContextDocumentStore.create(context);
        this.events = EventBusProvider.getInstance(context);
    }
}
