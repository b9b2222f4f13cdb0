package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Data access for address.
 *
 */
public final class SingletonAddressDao extends AddressDao {

    private static SingletonAddressDao instance;

    private Context appContext;

    private SingletonAddressDao(Context aContext) {
        appContext = aContext;
    }


    /**
     * Gets the singleton instance for the given context.
     */
    public static SingletonAddressDao getInstance(Context aContext) {
        // If there isn't an instance yet.
        if (instance == null) {
            // The current notifier is kept and restored after initialization.
            OnViewChangedNotifier sg =  OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeps only the application context, so the singleton does not hold on to an
            // activity.
            instance = new SingletonAddressDao(aContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(sg);
        }
        return instance;
    }

    /**
     * The content resolver has to be set last, because initContentResolver reads context.
     */
    private void init() {
        cursorUtil = SharedCursorUtils.getInstance(appContext);
        context = appContext;
        initContentResolver();
    }
}
