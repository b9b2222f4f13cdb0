package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Data access for identity address felds.
 *
 */
public final class SingletonIdentityAddressFeldDao extends IdentityAddressFeldDao {

    private static SingletonIdentityAddressFeldDao instance;

    private Context appContext;

    private SingletonIdentityAddressFeldDao(Context aContext) {
        this.appContext = aContext;
    }


    /**
     * Gets the singleton instance for the given context.
     */
    public static SingletonIdentityAddressFeldDao getInstance(Context context) {
        // If there isn't an instance yet.
        if (instance == null) {
            // The current notifier is kept and restored after initialization.
            OnViewChangedNotifier sg =  OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SingletonIdentityAddressFeldDao(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(sg);
        }
        return instance;
    }

    private void init() {
        // AddressFeldDao is resolved through its own singleton, so both DAOs share one instance.
        feldDao = SingletonAddressFeldDao.getInstance(appContext);
        cursorUtil = SharedCursorUtils.getInstance(appContext);
        context = appContext;
    }
}
