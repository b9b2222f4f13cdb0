package de.welsarex.epostapp.util2;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;

/**
 * Process-wide UpgradeManager bound to the application preferences.
 */
public final class UpgradeManagerProvider extends UpgradeManager {

    private static UpgradeManagerProvider instance;

    private UpgradeManagerProvider(Context context) {
        preferences = AppPreferences.getInstance(context);
        versionInfo = new AppVersionInfo();
    }

    public static UpgradeManagerProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManagerProvider(context.getApplicationContext());
        }
        return instance;
    }
}
