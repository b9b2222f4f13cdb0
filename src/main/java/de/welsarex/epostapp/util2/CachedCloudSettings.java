/*
 * One CloudSettings for the process, so the started, paused and tracking flags set by any caller
 * are seen by all others.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide CloudSettings.
 */
public final class CachedCloudSettings extends CloudSettings {

    private static CachedCloudSettings instance;

    private CachedCloudSettings() {
    }

    public static CachedCloudSettings getInstance(Context context) {
        if (instance == null) {
            instance = new CachedCloudSettings();
        }
        return instance;
    }
}
