package de.welsarex.epostapp.drawer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.keystore.SecureKeyManager;

/**
 * Restarts the whole process by scheduling a relaunch and exiting.
 */
public class AppRestarter {
    private Activity activity;

    SecureKeyManager sessionState;

    private final Logs.Log2 logger = Logs.getLog(getClass());

    /**
     * @param activity valid Activity Context
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * restart app Safe, all workers must be killed completely.<br>
     * <b>Use only in exceptional cases</b>.
     */
    public void restartApp() {
        logger.info(Logs.getTag() + " - entered");

        // FLAG_CANCEL_CURRENT with this fixed code replaces any earlier pending restart.
        final int PENDING_INTENT_REQUEST_CODE = 123456;

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 500 ms later; System.exit must follow so the relaunch starts a fresh
        // process.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);

        logger.info(Logs.getTag() + " - exited");
        System.exit(0);
    }

    /**
     * Restarts the app if the key manager is not initialized.
     *
     * @return true if restart is initiated
     */
    public Boolean restartIfNotLoggedIn() {
        // When the key manager is not initialized, keychain use is switched off before restarting.
        if (!sessionState.isInitialized()) {
            sessionState.setUseKeyChain(false);
            restartApp();
            return true;
        }
        return false;
    }
}
