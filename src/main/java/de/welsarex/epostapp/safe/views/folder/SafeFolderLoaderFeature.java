/*
 * Builds a SafeFolderLoaderHelper whose folder store comes from the given Context. It takes its
 * activity from that Context only when it is a FragmentActivity, since the loader methods need
 * that activity's LoaderManager.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public final class SafeFolderLoaderFeature
        extends SafeFolderLoaderHelper {

    private Context context;

    private SafeFolderLoaderFeature(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeFolderLoaderFeature create(Context context) {
        return new SafeFolderLoaderFeature(context);
    }

    private void initialize() {
        dataSource = de.welsarex.epostapp.storage.document.ContextFolderStore.create(context);
        // For any other context, activity stays unset and every loader method would then fail on
        // activity.getSupportLoaderManager().
        if (context instanceof FragmentActivity) {
            activity = ((FragmentActivity) context);
        } else {
            Log.w("SafeFolderLoaderHandler", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext FragmentActivity won't be populated");
        }
    }

}
