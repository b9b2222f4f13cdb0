/*
 * Keeps one process-wide HelpContextProvider, created on the first request. It holds the
 * application context, not the caller's, so the static instance does not keep an activity alive.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpContextProvider extends HelpFragmentProvider {

    private static HelpContextProvider instance;

    public static HelpContextProvider getInstance(Context context) {
        if (instance == null) {
            // Clears the current notifier during construction, so nothing registered during setup
            // is attached to the calling activity's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new HelpContextProvider(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context;

    private HelpContextProvider(Context context) {
        this.context = context;
    }

    private void init() {
    }

}
