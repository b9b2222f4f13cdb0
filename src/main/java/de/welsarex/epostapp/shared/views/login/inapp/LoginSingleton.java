/*
 * Lazily creates one shared instance that holds the application context rather than the context
 * passed in. The init method has an empty body.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginSingleton extends LoginComponentBase {

    /*
     * ===========================================================================================
     * Bean
     * ===========================================================================================
     */

    private Context context;

    private static LoginSingleton instance;

    private LoginSingleton(Context context) {
        this.context = context;
    }

    public static LoginSingleton getInstance(final Context context) {
        if (instance == null) {
            // The current view notifier is replaced with null while the instance is built and init
            // runs, then restored afterwards.
            OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LoginSingleton(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(injector);
        }

        return instance;
    }

    private void init() {
    }
}
