package de.welsarex.core;

import de.welsarex.epostapp.config.BuildFlags;

/**
 * Usage tracking of the app; only enabled in builds with analytics (BuildFlags.enableAnalytics).
 */
public final class Tracker {

    private static boolean started;

    private Tracker() {
    }

    /**
     * Decided per build by BuildFlags.enableAnalytics; calling start() does not change it.
     */
    public static boolean isEnabled() {
        return BuildFlags.enableAnalytics;
    }

    public static void start() {
        started = true;
    }
}
