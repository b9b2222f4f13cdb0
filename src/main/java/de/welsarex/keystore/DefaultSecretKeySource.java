/*
 * Provides a single shared SecretKeySource. On the first call, init gives it the shared
 * DefaultKeyDerivation, built from the same application Context, and the Context itself.
 * getBasicSecretKey needs both of them to read the device ID and run the derivation. Later calls
 * return that same instance.
 */
package de.welsarex.keystore;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultSecretKeySource extends SecretKeySource {

    private static DefaultSecretKeySource instance;

    private DefaultSecretKeySource(Context context) {
        this.context4 = context;
    }

    public static DefaultSecretKeySource getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DefaultSecretKeySource(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context4;

    private void init() {
        this.keyDerivation = DefaultKeyDerivation.getInstance(context4);
        this.context = context4;
    }
}
