package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.a.a.b.c_2;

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
            // The existing value from c_2 is kept and restored after initialization.
            c_2 sg =  c_2.a((c_2) null);
            // Keeps only the application context, so the singleton does not hold on to an
            // activity.
            instance = new SingletonAddressDao(aContext.getApplicationContext());
            instance.init();
            c_2.a(sg);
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
