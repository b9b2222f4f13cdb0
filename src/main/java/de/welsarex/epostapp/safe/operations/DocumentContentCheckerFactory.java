/*
 * Builds a DocumentContentChecker subclass whose inherited storage and documentRepo fields are
 * filled from the Android context in the constructor, so create returns an instance ready for
 * getContentState.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.safe.fileops.SafeRequestBinder;
import de.welsarex.epostapp.storage.document.ContextFolderStore;

public final class DocumentContentCheckerFactory extends DocumentContentChecker {
    private Context context;

    private DocumentContentCheckerFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static DocumentContentCheckerFactory create(Context context) {
        return new DocumentContentCheckerFactory(context);
    }

    private void initialize() {
        storage = ContextFolderStore.create(context);
        documentRepo = SafeRequestBinder.create(context);
    }
}
