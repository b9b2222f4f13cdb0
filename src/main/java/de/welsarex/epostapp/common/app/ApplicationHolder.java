/*
 * Lazily creates a single holder bound to the application context; it inherits an always-true
 * isEnabled from its base class.
 */
package de.welsarex.epostapp.common.app;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationHolder extends DefaultFeatureFlags {
    private static ApplicationHolder instance;
    private Context context;

    private ApplicationHolder(Context context) {
        this.context = context;
    }

    public static ApplicationHolder getInstance(Context context) {
        // Only the first call builds the instance, and later calls ignore their context. The
        // view-change notifier is detached during construction and restored afterwards.
        if (instance == null) {
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new ApplicationHolder(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }
        return instance;
    }

    private void initialize() {

    }
}
