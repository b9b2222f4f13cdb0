/*
 * Base for the app's screens that ties the Android lifecycle to shared services. onStart binds the
 * restarter, then either starts a restart when the key manager is not initialized or runs the
 * startup check and starts the tracker session. onResume resumes lifecycle handling, subscribes to
 * the event bus, listens for network changes and releases any held activity result; onPause and
 * onStop undo these steps. Activity results are buffered in the pending fields and posted as an
 * ActivityResult event only while resumed. Row and Filler events received on the bus send the user
 * back to login.
 */
package de.welsarex.epostapp.drawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.WindowManager;

import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.events.Row;
import de.welsarex.epostapp.common.network.NetworkStateReceiver;
import de.welsarex.epostapp.common.network.NetworkStateReceiverImpl;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.dialogs.WarningDialogs;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.shared.views.startup.StartupPresenter;
import de.welsarex.epostapp.util2.CloudSettings;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.tools.ui.ActivityResult;
import de.welsarex.tools.ui.UiHost;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity
        implements UiHost {
    protected CloudSettings lifecycleHandler;

    protected EventBusHelper activityEventBus;

    protected WarningDialogs errorDialogs;

    protected PreferenceStore accountData;

    protected LoginService2 loginClient;

    protected Navigator sharedNavigator;

    protected AppRestarter restarter;

    protected PermissionManager permissionHandler;
    /**
     * Together with pendingResultCode, pendingData and hasPendingResult, this holds the last
     * activity result until deliverPendingResult posts it; afterwards the three values are reset
     * to 0, 0 and null.
     */
    private int  pendingRequestCode;
    private int  pendingResultCode;
    private Intent pendingData;

    protected StartupPresenter startupNavigator;

    protected NoOpAnalyticsTracker appTracker;

    // used for onStart/onStop
    private Boolean isStarted = false;
    // used for onPause/onResume
    private Boolean isPaused = false;
    private Boolean isFirstResumePending = false;
    private boolean isResumed = false;
    private boolean isDestroyedFlag = false;
    private NetworkStateReceiver networkReceiver = null;
    public boolean suppressStartDialogsCheck = false;
    public boolean hasPendingResult = false;

    /**
     * True only while the activity is not finishing and isStarted is set, which holds from
     * onCreate or onStart until onStop.
     */
    @Override
    public Boolean isUiReady() { return !isFinishing() && isActivityStarted(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStarted = true;
        isFirstResumePending = true;
        // FLAG_SECURE makes the system treat the window content as secure, blocking screenshots
        // and display on non-secure screens.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                  WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        isDestroyedFlag = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17; older versions fall back to the flag set
        // in onDestroy, which is raised before super.onDestroy runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return isDestroyedFlag;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public Boolean isActivityStarted() {
        return isStarted;
    }

    // resume normal app functions
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onResume() {
        // Order matters here: the framework onResume runs first, and the pending result is
        // delivered last, so isResumed is already true and this activity is subscribed to the bus
        // when the event is posted.
        onResumeBase();
        resumeLifecycle();
        isResumed = true;
        isPaused = false;
        isFirstResumePending = false;
        activityEventBus.register(this);
        registerNetworkReceiver();

        deliverPendingResult();
    }

    protected void onResumeBase() {
        super.onResume();
    }

    // suspend normal app functions
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onPause() {
        // Unsubscribing first stops bus events such as Row or Filler from reaching the activity
        // once it starts pausing.
        activityEventBus.unregister(this);
        isResumed = false;
        isPaused = true;
        onPauseBase();
        pauseLifecycle();
        unregisterNetworkReceiver();
    }

    protected void onPauseBase() {
        super.onPause();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onStop() {
        // With isStarted cleared, isUiReady returns false from here until the next onStart.
        onStopBase();
        isStarted = false;
        unregisterTracker();
    }

    protected void onStopBase() {
        super.onStop();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onStart() {
        onStartBase();
        isStarted = true;
        isPaused = false;

        // The restarter needs this activity to build the launch intent, so setActivity must come
        // before restartIfNotLoggedIn.
        restarter.setActivity(this);
        // When a restart is started, the startup check and the tracker session are skipped.
        if (restarter.restartIfNotLoggedIn()) return;

        startupNavigator.checkStartup();
        registerTracker();
    }

    private void deliverPendingResult() {
        // Clearing the flag before posting means a result is posted at most once, even if this
        // runs again from onResume.
        if (hasPendingResult) {
            hasPendingResult = false;
            activityEventBus.postEvent(new ActivityResult(pendingRequestCode, pendingResultCode, pendingData));
            pendingRequestCode = 0;
            pendingResultCode = 0;
            pendingData = null;
        }
    }

    protected void onStartBase() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Android calls onActivityResult before onResume when the activity returns to the front,
        // so isResumed is usually false here and the result waits for onResume; only a result that
        // arrives while resumed is posted at once. Only the latest result is kept, and an earlier
        // undelivered one is overwritten.
        super.onActivityResult(requestCode, resultCode, data);
        pendingRequestCode = requestCode;
        pendingResultCode = resultCode;
        pendingData = data;
        hasPendingResult = true;
        if (isResumed) {
            deliverPendingResult();
        }
    }

    @Subscribe
    public void onEvent(Row row) {
        // Row 0 with text "invalid_niveau" shows the login-failed dialog and clears the stored
        // username; it also passes the check below, so it opens the login screen as well.
        if (row.rowNumber == 0 && row.rowText.equals("invalid_niveau")) {
            errorDialogs.showLoginFailed();
            accountData.username.set("");
            loginClient.onStart();
        }

        // Any row except status 404 or 408 leads to login: row 500 with text "x" opens it, while
        // row 404, or row 200 with text "408", is ignored.
        if (isNotNotFoundOrTimeout(row.rowNumber, row.rowText)) {
            loginClient.onStart();
            sharedNavigator.openLogin();
        }
    }

    @Subscribe
    public void onEvent(Filler filler) {
        // Ignored unless the UI is ready, so a stopped or finishing activity does not open login.
        if (this.isUiReady()) {
            loginClient.onStart();
            sharedNavigator.openLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.onRequestPermissionsResult(requestCode, grantResults);
    }

    private boolean isNotNotFoundOrTimeout(final int rowNumber, final String rowText) {
        // True only when neither the number nor the text denotes 404 or 408; for each code, both
        // the number check and the text check must pass.
        return (rowNumber != 404 && !rowText.equals("404")) && (rowNumber != 408 && !rowText.equals("408"));
    }
    /** start Tracker monitoring on onStart */
    public void registerTracker() {
        appTracker.startSession(this);
    }

    /** remove Tracker monitoring on onStop */
    public void unregisterTracker() {
        appTracker.stopSession(this);
    }

    /** pause LifeCycle management */
    private void pauseLifecycle() {
        lifecycleHandler.pause();
    }

    /** resume LifeCycle management */
    private void resumeLifecycle() {
        lifecycleHandler.resume();
    }

    @Override
    public String getStringRes(int id) {
        return getString(id);
    }

    /** indicate the simple inactive state */
    public Boolean isPausedState() {
        return isPaused;
    }

    private void unregisterNetworkReceiver() {
        // The null check turns a second call, or a call before any registration, into a no-op, and
        // clearing the field keeps register and unregister paired.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void registerNetworkReceiver() {
        // A new receiver is created on each onResume and removed in onPause; it listens for Wi-Fi
        // state changes and general connectivity changes.
        networkReceiver = new NetworkStateReceiverImpl();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public Activity findActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
