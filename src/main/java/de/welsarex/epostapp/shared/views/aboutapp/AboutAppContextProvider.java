/*
 * Keeps one process-wide AboutAppContextProvider, created on the first request. It holds the
 * application context, not the caller's, so the static instance does not keep an activity alive.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutAppContextProvider extends AboutAppFragmentProvider {

    private static AboutAppContextProvider instance;

    public static AboutAppContextProvider getInstance(Context context) {
        if (instance == null) {
            // Clears the current notifier during construction, so nothing registered during setup
            // is attached to the calling activity's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AboutAppContextProvider(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context;

    private AboutAppContextProvider(Context context) {
        this.context = context;
    }

    private void init() {
    }

}
