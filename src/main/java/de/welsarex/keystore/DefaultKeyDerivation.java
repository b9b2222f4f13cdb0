/*
 * Provides a lazily built, single shared KeyDerivation that is bound to the application Context.
 * The first call to getInstance wires in the shared KeyStoreEncoder and the EncodingUtils
 * instance. Later calls return that same object and ignore the Context they are given. The
 * annotation notifier is cleared while the object is built and put back afterwards.
 */
package de.welsarex.keystore;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultKeyDerivation extends KeyDerivation {

    private static DefaultKeyDerivation instance;

    private DefaultKeyDerivation(Context context) {
        this.context = context;
    }

    public static DefaultKeyDerivation getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DefaultKeyDerivation(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context;

    private void init() {
        encoder = KeyStoreEncoder.getInstance(context);
        initUtils();
    }
}
