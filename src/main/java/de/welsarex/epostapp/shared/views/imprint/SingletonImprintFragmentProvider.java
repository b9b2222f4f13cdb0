/*
 * Process-wide provider created on first use; later calls return the same instance and ignore
 * their context argument.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.Context;

public final class SingletonImprintFragmentProvider extends ImprintFragmentProvider {

    private static SingletonImprintFragmentProvider instance;
    private Context appContext;

    private SingletonImprintFragmentProvider(Context context) {

        appContext = context;
    }

    public static SingletonImprintFragmentProvider getInstance(Context context) {
        if (instance == null) {
            // A null notifier during construction keeps this object from registering listeners in
            // the calling activity's scope; the old notifier is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousScope_ = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier((org.androidannotations.api.view.OnViewChangedNotifier) null);

            // Keeping the application context means the singleton holds on to no activity.
            instance = new SingletonImprintFragmentProvider(context.getApplicationContext());
            instance.init();

            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousScope_);
        }
        return instance;
    }

    private void init() {
    }

}
