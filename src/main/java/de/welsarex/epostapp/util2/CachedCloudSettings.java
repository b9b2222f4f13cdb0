package de.welsarex.epostapp.util2;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;

/**
 * Process-wide CloudSettings; tracking starts in the state stored in the preferences.
 */
public final class CachedCloudSettings extends CloudSettings {

    private static CachedCloudSettings instance;

    private CachedCloudSettings() {
    }

    public static CachedCloudSettings getInstance(Context context) {
        if (instance == null) {
            instance = new CachedCloudSettings();
            if (AppPreferences.getInstance(context).flurryTrackingEnabled.get()) {
                instance.enableTracking();
            }
        }
        return instance;
    }
}
