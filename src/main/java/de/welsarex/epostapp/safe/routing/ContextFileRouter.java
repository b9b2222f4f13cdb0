/*
 * Creates a FileRouter whose four collaborators all come from context-based factories: two
 * checkers decide for each item, and a folder deleter and a document store act on items that pass.
 * The constructor wires them all, so route can be called right after create.
 */
package de.welsarex.epostapp.safe.routing;

import android.content.Context;

import de.welsarex.epostapp.safe.fileops.DocumentAccessCheckerBinder;
import de.welsarex.epostapp.safe.operations.SafeAccessCheckerFactory;
import de.welsarex.epostapp.safe.operations.SafeFolderDeleterFactory;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;

public final class ContextFileRouter extends FileRouter {

    private Context context;

    private ContextFileRouter(Context context) {
        this.context = context;
        initFields();
    }

    public static ContextFileRouter create(Context context) {
        return new ContextFileRouter(context);
    }

    private void initFields() {
        this.uploadPolicy = SafeAccessCheckerFactory.create(context);
        this.downloadPolicy = SafeFolderDeleterFactory.create(context);
        this.uploadHandler = DocumentAccessCheckerBinder.create(context);
        this.storageFolder = ContextDocumentStore.create(context);
    }
}
