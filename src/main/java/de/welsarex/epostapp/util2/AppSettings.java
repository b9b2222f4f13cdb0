/*
 * Single shared analytics tracker with the behaviour of NoOpAnalyticsTracker; getInstance builds
 * it once and ignores the context it is given.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide tracker instance.
 */
public final class AppSettings extends NoOpAnalyticsTracker {

    private static AppSettings instance;

    private AppSettings() {
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
