/*
 * Provides one shared AddressFeldDao built on the application context. getInstance creates it and
 * runs init on the first call, and returns the same instance on later calls.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Data access for "felds" of an address.
 *
 */
public final class SingletonAddressFeldDao extends AddressFeldDao {

    private static SingletonAddressFeldDao instance;

    private Context appContext;

    private SingletonAddressFeldDao(Context aContext) {
        appContext = aContext;
    }


    /**
     * Gets the singleton instance for the given context.
     */
    public static SingletonAddressFeldDao getInstance(Context aContext) {
        // If there isn't an instance yet.
        if (instance == null) {
            // The current OnViewChangedNotifier is swapped for null while the instance is built
            // and put back afterwards.
            OnViewChangedNotifier sg =  OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // The application context is kept rather than the caller's, so the long-lived instance
            // does not hold a shorter-lived context such as an activity.
            instance = new SingletonAddressFeldDao(aContext.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(sg);
        }
        return instance;
    }

    /**
     * context must be assigned before initContentResolver, which reads it to obtain the resolver.
     */
    private void init() {
        cursorUtil = SharedCursorUtils.getInstance(appContext);
        context = appContext;
        initContentResolver();
    }
}
