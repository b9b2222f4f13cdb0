/*
 * Reports whether the device's API level is at least 18 or at least 21; either check returns false
 * if reading the level throws.
 */
package de.welsarex.epostapp.common.preferences;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Logs.Log2;

public class VersionChecker {
    final private static Log2 logger = Logs.getLog(VersionChecker.class);

    /**
     * checks Api Level
     */
    public Boolean isJellyBeanMr2OrLater() {
        Boolean result = false;
        try {
            // Threshold 18: a device at level 19 gives true, one at level 17 gives false.
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                result = true;
            }
        } catch (Exception ex) {
            logger.error2(Logs.getTag() + " - Exception", ex);
        }
        return result;
    }

    /**
     * checks Api Level
     */
    public Boolean isLollipopOrLater() {
        Boolean result = false;
        try {
            // Same pattern with threshold 21: level 21 gives true, level 20 false.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                result = true;
            }
        } catch (Exception ex) {
            logger.error2(Logs.getTag() + " - Exception", ex);
        }
        return result;
    }

}
