/*
 * Process-wide MimeTypes. The first getInstance call builds it from the application context, and
 * init copies that context into the inherited field so getExtensionFromUri can resolve Uris. Later
 * calls ignore their argument.
 */
package de.welsarex.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedMimeTypes extends MimeTypes {
    private static SharedMimeTypes instance;

    private Context context37;

    private SharedMimeTypes(Context context37) {
        this.context37 = context37;
    }

    public static SharedMimeTypes getInstance(final Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedMimeTypes(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        context = context37;
    }
}
