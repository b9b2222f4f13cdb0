/*
 * Holds the single PreferenceSync for the process, created on the first getInstance from the
 * application context. It is wired to the shared AppPreferences and the keystore setup manager and
 * registered as that manager's key listener.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.Context;

import de.welsarex.keystore.SetupManager;

@Deprecated
public final class PreferenceSyncSingleton extends PreferenceSync {
    private static PreferenceSyncSingleton instance;
    private Context context;

    private PreferenceSyncSingleton(Context context) {
        this.context = context;
    }

    public static PreferenceSyncSingleton getInstance(Context context) {
        if (instance == null) {
            // The AndroidAnnotations view-change notifier is suspended while the instance is built
            // and restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);
            instance = new PreferenceSyncSingleton(
                    context.getApplicationContext());
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        this.preferences = AppPreferences.getInstance(this.context);
        this.syncManager = SetupManager.getInstance(this.context);
        // Registration comes last so any callback that setListener triggers finds both fields
        // already set.
        super.register();
    }
}
