package de.welsarex.epostapp.util2;

import de.welsarex.epostapp.common.preferences.PreferenceStore;

/**
 * Notes the version of the app that last ran, so a newer version can tell it was upgraded.
 */
public class UpgradeManager {

    PreferenceStore preferences;

    AppVersionInfo versionInfo;

    public void checkUpgrade() {
        int currentVersion = versionInfo.getVersionCode();
        if (preferences.lastAppVersion.get() != currentVersion) {
            preferences.lastAppVersion.set(currentVersion);
        }
    }
}
