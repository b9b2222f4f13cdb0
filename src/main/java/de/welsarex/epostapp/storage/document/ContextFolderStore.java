/*
 * Builds a FolderStore tied to an Android context. The private constructor stores the context and
 * then fills the inherited cursor closer, preferences and context. It creates the content resolver
 * last, because initResolver reads the inherited context field.
 */
package de.welsarex.epostapp.storage.document;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.tools.SharedCursorUtils;

public final class ContextFolderStore extends FolderStore {

    private Context context;

    private ContextFolderStore(Context context) {
        this.context = context;
        initDependencies();
    }

    public static ContextFolderStore create(Context context) {
        return new ContextFolderStore(context);
    }

    private void initDependencies() {
        cursorCloser = SharedCursorUtils.getInstance(context);
        prefs = AppPreferences.getInstance(context);
        super.context = context;
        initResolver();
    }
}
