/*
 * Process-wide CursorUtils created on the first getInstance call with the application context.
 * Later calls return the same object and ignore their argument, and the inherited methods never
 * read the stored context.
 */
package de.welsarex.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedCursorUtils extends CursorUtils {
    private static SharedCursorUtils instance;

    private Context context;

    private SharedCursorUtils(Context context) {
        this.context = context;
    }

    public static SharedCursorUtils getInstance(final Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedCursorUtils(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {

    }
}
