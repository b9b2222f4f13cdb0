/*
 * Creates one CacheSchemaManager lazily, holding the application context of the first caller.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonCacheSchemaManager extends CacheSchemaManager {
    private static SingletonCacheSchemaManager instance;

    private Context context;
    /**
     * Later calls return the first instance and ignore their context. While the instance is built,
     * the AndroidAnnotations OnViewChangedNotifier is set to null, and the previous notifier is
     * restored afterwards.
     */
    public static SingletonCacheSchemaManager getInstance(Context context) {
        SingletonCacheSchemaManager ret = instance;
        if (ret == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new SingletonCacheSchemaManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private SingletonCacheSchemaManager(Context context) {
        this.context = context;
    }

    private void initialize() {
    }
}
