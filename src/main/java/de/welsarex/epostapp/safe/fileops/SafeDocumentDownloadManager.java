/*
 * Wires a DocumentDownloader for one Context. The constructor stores the context, then
 * initDependencies sets the shared REST client, an attachment store and a document store for that
 * context. It also sets the SetupManager instance as the key source fetchFile uses, and the shared
 * cursor utilities that close lookup cursors.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.file.ContextAttachmentStore;
import de.welsarex.keystore.SetupManager;
import de.welsarex.tools.SharedCursorUtils;

public final class SafeDocumentDownloadManager extends DocumentDownloader {
    private Context context;

    public static SafeDocumentDownloadManager create(Context context) {
        return new SafeDocumentDownloadManager(context);
    }

    private SafeDocumentDownloadManager(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = SafeRestClientProvider.getInstance(context);
        this.fileStore = ContextAttachmentStore.create(context);
        this.store = ContextDocumentStore.create(context);
        this.fileNamer = SetupManager.getInstance(context);
        this.cursors = SharedCursorUtils.getInstance(context);
    }
}
