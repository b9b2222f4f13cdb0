/*
 * Provides a single shared Base64Encoder that holds the application Context. The first call to
 * getInstance builds it, and every later call returns the same object and ignores its argument.
 * Encoding behaves exactly as in Base64Encoder.
 */
package de.welsarex.keystore;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KeyStoreEncoder extends Base64Encoder {

    private static KeyStoreEncoder instance;

    private KeyStoreEncoder(Context context) {
        this.context = context;
    }

    public static KeyStoreEncoder getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new KeyStoreEncoder(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context;

    private void init() {

    }
}
