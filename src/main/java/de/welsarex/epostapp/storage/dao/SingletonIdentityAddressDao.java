/*
 * Provides one shared IdentityAddressDao on the application context, wired to the shared
 * SingletonAddressDao for address rows. The first getInstance call builds and initialises it, and
 * later calls return it.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.Context;

import de.welsarex.tools.SharedCursorUtils;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Data access for  identity addresses.
 *
 */
public final class SingletonIdentityAddressDao extends IdentityAddressDao {

    private static SingletonIdentityAddressDao instance;

    private Context appContext;

    private SingletonIdentityAddressDao(Context aContext) {
        this.appContext = aContext;
    }


    /**
     * Gets the singleton instance for the given context.
     */
    public static SingletonIdentityAddressDao getInstance(Context context) {
        // If there isn't an instance yet.
        if (instance == null) {
            // The notifier stays null while this instance, and through init possibly the address
            // singleton, is built, and is then restored.
            OnViewChangedNotifier sg =  OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SingletonIdentityAddressDao(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(sg);
        }
        return instance;
    }

    /**
     * No resolver is cached, because IdentityAddressDao asks context for one on each call. The
     * nested getInstance may build the address singleton first.
     */
    private void init() {
        addressDao = SingletonAddressDao.getInstance(appContext);
        cursorUtil = SharedCursorUtils.getInstance(appContext);
        context = appContext;
    }
}
