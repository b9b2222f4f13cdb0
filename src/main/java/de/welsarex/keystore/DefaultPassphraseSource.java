/*
 * Provides a single shared PassphraseSource that holds the application Context. The constructor
 * keeps the Context in a private field, and init copies it into the inherited field that
 * getPassphrase reads. Any call after the first returns the same instance and ignores its
 * argument.
 */
package de.welsarex.keystore;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultPassphraseSource extends PassphraseSource {

    private static DefaultPassphraseSource instance;

    private DefaultPassphraseSource(Context context) {
        this.context5 = context;
    }

    public static DefaultPassphraseSource getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DefaultPassphraseSource(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context5;

    private void init() {
        this.context = context5;
    }
}
