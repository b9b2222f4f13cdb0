/*
 * Gives one shared AttachmentStore per process, built from the application context. create builds
 * it once, assigns the path resolver, cursor closer, file store and inherited context, and finally
 * opens the content resolver. Later calls return the same instance, whatever context they pass.
 */
package de.welsarex.epostapp.storage.file;

import android.content.Context;

import de.welsarex.epostapp.util2.AttachmentPathsProvider;
import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContextAttachmentStore extends AttachmentStore {

    private static ContextAttachmentStore instance;
    private Context context;

    private ContextAttachmentStore(Context context) {
        this.context = context;
    }

    public static ContextAttachmentStore create(Context context) {
        if(instance == null) {
            // Suspend the current notifier while the singleton is built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's context lets the singleton
            // outlive any activity without keeping it in memory.
            instance = new ContextAttachmentStore(context.getApplicationContext());
            instance.initDependencies();
            // Restores whichever notifier was active before, including null.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        this.fileNameResolver = AttachmentPathsProvider.getInstance(context);
        this.cursorCloser = SharedCursorUtils.getInstance(context);
        this.fileStore = ContextFileStore.create(context);
        // This class has its own private context field, which hides the inherited one. The
        // parent's field must be set as well, because initResolver reads it.
        super.context = context;
        initResolver();
    }
}
