/*
 * Concrete upload activity that wires ShareUploadActivityBase to its services and runs the
 * view-ready hook. onCreate installs its own view-change notifier while the services are created
 * and the base onCreate runs, then restores the previous notifier and sets the layout. Setting any
 * content view fires onViewChanged, which calls deliverPendingResult to attach the presenters and
 * read the share intent. The "suppressStartDialogsCheck" extra is read at creation and each time a
 * new intent is set. pauseLifecycle and resumeLifecycle are moved onto the UI thread.
 */
package de.welsarex.epostapp.safe.views.document;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.common.files.DocumentInfoResolver;
import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.safe.views.folder.move.MainThreadFolderPicker;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.tools.SharedConnectivityChecker;
import de.welsarex.safe.R;

public final class SafeUploadActivity_
    extends ShareUploadActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity. It holds the listener registered during initServices and is told
     * whenever the content view changes.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap surrounds both initServices and super.onCreate, so the registration made during
        // them goes to this activity's notifier. The previous notifier is restored right after.
        OnViewChangedNotifier previousLifecycle = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycle);
        // Runs after all services are set. The override below notifies lifecycleHelper directly,
        // so deliverPendingResult runs only once the layout exists.
        setContentView(R.layout.activity_safe);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected view type must match the view with that id.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so base lifecycle code that runs during it already sees these
     * fields set.
     */
    private void initServices(Bundle savedInstanceState) {
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        startupNavigator = StartupPresenterImpl.create(this);
        appTracker = AppSettings.getInstance(this);
        lifecycleHandler = CachedCloudSettings.getInstance(this);
        activityEventBus = EventBusProvider.getInstance(this);
        errorDialogs = ThreadSafeWarningDialogs.create((Context) this);
        accountData = AppPreferences.getInstance(this);
        loginClient = AppLoginService.getInstance(this);
        sharedNavigator = SharedViewNavigatorFactory.create(this);
        restarter = DefaultAppRestarter.create((Context) this);
        permissionHandler = ActivityPermissionManager.create(this);
        uploadPresenter = MainThreadUploadPresenter.create(this);
        folderUploader = MainThreadFolderPicker.create(this);
        dialogs = SafeDialogs.create(this);
        messenger = MainThreadToaster.create(this);
        connectivity = SharedConnectivityChecker.getInstance(this);
        fileInfoReader = DocumentInfoResolver.create(this);
        injectExtras();
        // At this point the current notifier is lifecycleHelper, so this activity is registered on
        // its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    private void injectExtras() {
        final Bundle extras = getIntent().getExtras();
        // The flag changes only when the key is present, and a missing key keeps the current
        // value.
        if (((extras!= null)&&extras.containsKey("suppressStartDialogsCheck"))) {
            suppressStartDialogsCheck = extras.getBoolean("suppressStartDialogsCheck");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again keeps the flag in step with the intent that getIntent now
        // returns.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called after every setContentView, so each new content view attaches the presenters and
        // processes the intent again.
        deliverPendingResult();
    }

    /**
     * Shows the prepare dialog on the UI thread, also when called from a background thread.
     */
    @Override
    public void pauseLifecycle() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.pauseLifecycle();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SafeUploadActivity_.super.pauseLifecycle();
                }

            }
            , 0L);
        }
    }

    /**
     * Closes the prepare dialog on the UI thread, after the posted pauseLifecycle has shown it.
     */
    @Override
    public void resumeLifecycle() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.resumeLifecycle();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SafeUploadActivity_.super.resumeLifecycle();
                }

            }
            , 0L);
        }
    }

}
