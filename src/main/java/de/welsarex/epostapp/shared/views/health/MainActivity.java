/*
 * Activity that hosts the server health screen: it fills its collaborators before the base
 * onCreate runs, reads one optional boolean extra, and once the layout is set, swaps the health
 * fragment into the content frame. A private OnViewChangedNotifier links these steps. onCreate
 * makes it the current notifier while initComponents registers the activity as a listener. Each
 * setContentView overload then fires it, which calls onViewChanged and so deliverPendingResult
 * from SettingsActivity. The nested IntentBuilder starts this activity from a support fragment.
 */
package de.welsarex.epostapp.shared.views.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.epostapp.drawer.ToolbarHandler;
import de.welsarex.safe.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity extends SettingsActivity implements HasViews, OnViewChangedListener {
    /**
     * Notifier owned by this activity; only listeners registered while it is the current notifier,
     * here the activity itself, receive its view-changed events.
     */
    private final OnViewChangedNotifier scopeGuard = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes scopeGuard the current notifier so the registration in initComponents lands on it;
        // the previous notifier is kept and put back after super.onCreate, so notification for
        // other screens is left as it was.
        OnViewChangedNotifier lifecycleBinder = OnViewChangedNotifier.replaceNotifier(scopeGuard);
        // Runs before super.onCreate so the assigned fields, including the fragment factory and
        // toolbar helper that deliverPendingResult uses, are set before any base-class code runs.
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lifecycleBinder);
        // Called after the old notifier is restored; it reaches the override below, which fires
        // scopeGuard and so builds the health fragment.
        this.setContentView(de.welsarex.safe.R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type decides T, and a wrong type fails only
        // where the result is used.
        return (T) this.findViewById(id);
    }

    private void initComponents(Bundle savedInstanceState) {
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
        settingsFragmentFactory = ServerHealthInjector.getInstance(this);
        actionBarController = ToolbarHandler.create(this);
        // The intent extra is read after all services are assigned, and the listener registration
        // comes last.
        injectExtras();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the view exists so listeners can look up views; for this activity it
        // leads to deliverPendingResult, and each of the three overloads does the same.
        scopeGuard.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        scopeGuard.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        scopeGuard.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras or no such key the field keeps the value it already holds; getBoolean is
        // read only when the key is present.
        if (extras != null ) {
            if (extras.containsKey("suppressStartDialogsCheck")) {
                suppressStartDialogsCheck = extras.getBoolean("suppressStartDialogsCheck");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent brings new extras, so the flag is read again from it.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews views) {
        // Every view change, that is every setContentView call, builds and installs a new health
        // fragment.
        deliverPendingResult();
    }

    /**
     * Builds the intent for MainActivity from a support fragment's host activity and starts it
     * through that fragment, so the result goes back to the fragment.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private android.app.Fragment nativeFragment;
        private Fragment supportFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), MainActivity.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the launchers in order: support fragment, platform fragment, then an Activity
            // context, and a plain startActivity with no request code as the last resort.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.nativeFragment != null) {
                this.nativeFragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if ((this.context instanceof Activity)) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }
    }
}
