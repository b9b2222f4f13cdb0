/*
 * Wires a DocumentStore to the app preferences, folder store, attachment store and shared cursor
 * helper, all built from the given context. Each create call yields a new instance. initResolver
 * runs last because it reads the context field that is set just before it.
 */
package de.welsarex.epostapp.storage.document;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.storage.file.ContextAttachmentStore;
import de.welsarex.tools.SharedCursorUtils;

public final class ContextDocumentStore extends DocumentStore {

    private Context appContext;

    private ContextDocumentStore(Context appContext) {
        this.appContext = appContext;
        initStores();
    }

    private void initStores() {
        preferences = AppPreferences.getInstance(appContext);
        folderStore = ContextFolderStore.create(appContext);
        blobStore = ContextAttachmentStore.create(appContext);
        cursorUtils = SharedCursorUtils.getInstance(appContext);
        context = appContext;

        initResolver();
    }

    public static ContextDocumentStore create(Context context) {
        return new ContextDocumentStore(context);
    }
}
