/*
 * Process-wide ConnectivityChecker. The first getInstance call builds it with the application
 * context and copies that context into the inherited field. Later calls return the same object and
 * ignore their argument.
 */
package de.welsarex.tools;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedConnectivityChecker extends ConnectivityChecker {
    private static SharedConnectivityChecker instance;

    private Context context36;

    private SharedConnectivityChecker(Context context36) {
        this.context36 = context36;
    }

    public static SharedConnectivityChecker getInstance(final Context context) {
        if (instance == null) {
            // The current notifier is cleared during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedConnectivityChecker(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        context = context36;
    }
}
