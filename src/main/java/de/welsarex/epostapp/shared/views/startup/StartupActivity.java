/*
 * Launch activity that marks its window secure and finishes itself during creation. When the
 * application's setup check fails, it schedules a relaunch of the app's launch intent and ends the
 * process. Its three fields are assigned by a subclass before onCreate. onStart gives the activity
 * to session and reports the start to settings only when session did not restart for a missing
 * login, while onStop always reports the stop to settings.
 */
package de.welsarex.epostapp.shared.views.startup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.drawer.AppRestarter;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;

public class StartupActivity extends Activity {
    SafeNavigator safeController;

    NoOpAnalyticsTracker settings;

    AppRestarter session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide app content so that it can't be seen in task overview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // finish() only marks the activity to close once creation ends, so the setup check below
        // still runs.
        finish();

        if (!EPostApplication.getInstance().ensureSetupComplete()) {
            restartApp();
        }
    }

    private void restartApp() {
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code and FLAG_CANCEL_CURRENT, any earlier pending relaunch with
        // this code is replaced rather than queued twice.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time without waking the device, so the relaunch fires about 500 ms
        // from now when the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500L, mPendingIntent);
        // The process ends before the alarm fires, so the relaunch starts in a fresh process.
        System.exit(0);
    }

    /**
     * startChecks, runChecks and runSafeCheck form one chain that ends in
     * safeController.openFolder(), which needs safeController set first.
     */
    void startChecks() {
        runChecks();
    }

    void runChecks() {
        runSafeCheck();
    }

    void runSafeCheck() {
        safeController.openFolder();
    }

    @Override
    public void onStop() {
        super.onStop();
        settings.onActivityStopped(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        session.setActivity(this);
        // settings hears of the start only when restartIfNotLoggedIn returns false.
        if (!session.restartIfNotLoggedIn()) {
            settings.onActivityStarted(this);
        }
    }
}
