/*
 * Keeps one process-wide PreferenceStore, created on the first getInstance call from the
 * application context and reused after that.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.Context;

public final class AppPreferences extends PreferenceStore {
    private static AppPreferences instance;
    private Context appContext;

    private AppPreferences(Context context) {
        appContext = context;
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // The AndroidAnnotations view-change notifier is suspended while the instance is built
            // and restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new AppPreferences(context.getApplicationContext());
            instance.init3();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init3() {
        // The base context field must be set before init, because the camera check run during init
        // reads it.
        context = appContext;
        init();
    }
}
