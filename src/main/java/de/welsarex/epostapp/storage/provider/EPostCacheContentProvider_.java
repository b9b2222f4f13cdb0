/*
 * Concrete cache provider. In onCreate it takes SetupManager as the key source, then tries to open
 * the database, then reports success.
 */
package de.welsarex.epostapp.storage.provider;

import de.welsarex.keystore.SetupManager;

public final class EPostCacheContentProvider_ extends BaseCacheContentProvider {
    private void initialize() {
        cacheSession = SetupManager.getInstance(getContext());

        refreshIfNeeded();
    }

    @Override
    public boolean onCreate() {
        initialize();

        return super.onCreate();
    }
}
