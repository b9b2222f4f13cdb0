/*
 * Reads version code and name from the package manager for the app's own package, using the
 * application context.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.welsarex.epostapp.EPostApplication;

/**
 * Version code and name of the installed app package.
 */
public class AppVersionInfo {

    /**
     * Queried afresh on every getter call, with no caching; the flag 0 asks for no extra package
     * details.
     */
    private PackageInfo packageInfo() {
        Context context = EPostApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed
            throw new IllegalStateException(e);
        }
    }

    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    public String getVersionName() {
        return packageInfo().versionName;
    }
}
