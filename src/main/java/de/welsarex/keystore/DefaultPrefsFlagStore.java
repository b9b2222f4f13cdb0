/*
 * Provides a single shared PrefsFlagStore that is bound to the application Context. The first call
 * builds it and runs init2, which must set the inherited context before calling super.init,
 * because super.init opens the default SharedPreferences from that Context.
 */
package de.welsarex.keystore;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DefaultPrefsFlagStore extends PrefsFlagStore {

    private static DefaultPrefsFlagStore instance;

    private DefaultPrefsFlagStore(Context context) {
        this.context2 = context;
    }

    public static DefaultPrefsFlagStore getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DefaultPrefsFlagStore(context.getApplicationContext());
            instance.init2();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private Context context2;

    private void init2() {
        this.context = context2;
        super.init();
    }

}
