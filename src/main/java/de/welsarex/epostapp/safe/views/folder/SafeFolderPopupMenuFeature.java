/*
 * Builds a SafeFolderPopupMenu and copies the given Context into the inherited context field that
 * menu building uses.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;

public final class SafeFolderPopupMenuFeature
        extends SafeFolderPopupMenu {

    private Context context22;

    private SafeFolderPopupMenuFeature(Context context) {
        context22 = context;
        initialize();
    }

    public static SafeFolderPopupMenuFeature create(Context context) {
        return new SafeFolderPopupMenuFeature(context);
    }

    private void initialize() {
        // Without this copy, the inherited context would stay unset, and new PopupMenu in show
        // would get no context.
        context = context22;
    }

}
