package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.a.a.b.c_2;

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
            // The existing value from c_2 is kept and restored after initialization.
            c_2 sg =  c_2.a((c_2) null);
            instance = new SingletonIdentityAddressFeldDao(context.getApplicationContext());
            instance.init();
            c_2.a(sg);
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
