/*
 * Hosts the about-app screen: onCreate fills the collaborator fields inherited from the base
 * classes, then setting the content view fires a view-changed notification that calls
 * showFragment, which puts the about-app fragment into the layout. The activity's own
 * OnViewChangedNotifier links those two steps, because injectViews registers the activity while
 * that notifier is the current one. Intent extras are read during injection and again on every
 * setIntent. A nested builder creates an Intent aimed at this class and launches it for a result.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public final class AboutAppActivity_ extends AboutAppBaseActivity
        implements OnViewChangedListener, HasViews {

    /**
     * Notifier that this activity registers with during onCreate; every setContentView override
     * fires it, and that ends in showFragment.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Makes viewInjector the library's current notifier, so the
            // registerOnViewChangedListener call in injectViews attaches this activity to it; the
            // call returns the previous notifier so it can be put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
            // The fields are assigned before super.onCreate, so they are already set when the base
            // class's onCreate runs.
            injectViews(savedInstanceState);
            super.onCreate(savedInstanceState);
            // Restores the outer notifier so that later registrations elsewhere do not land on
            // this activity's notifier.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        // Goes through the override below, so the layout is set and then showFragment runs; the
        // layout must contain R.id.content_frame for the fragment transaction to find its
        // container.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by the HasViews contract; it searches the activity's whole view hierarchy
        // and returns null for an id that is not present, as before any content view is set.
        return (T) findViewById(id);
    }

    private void injectViews(Bundle savedInstanceState) {
        // Fills the collaborator fields declared in the base classes, each from its own factory,
        // with this activity as the Context.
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
        // fragmentProvider is a process-wide singleton, while navigator is a new object bound to
        // this activity.
        fragmentProvider = AboutAppContextProvider.getInstance(this);
        navigator = AboutAppNavigatorImpl.create(this);
        toolbar = ToolbarHandler.create(this);

        // Reads the launch Intent before the view is set, so suppressStartDialogsCheck already
        // holds its value when super.onCreate runs.
        readExtras();

        // Registers with whichever notifier is current, which at this point is viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on the registered listeners, so each of the three setContentView
        // overloads ends in showFragment, and each call adds a new fragment transaction.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Entry point for callers: returns a builder whose Intent targets this activity class.
     */
    public static AboutAppActivityBuilder builder(Context context) {
        return new AboutAppActivityBuilder(context);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // The field is overwritten only when the key is present, so an Intent without it leaves
        // the value from an earlier read or the field's default.
        if (extras != null && extras.containsKey("suppressStartDialogsCheck")) {
            suppressStartDialogsCheck = extras.getBoolean("suppressStartDialogsCheck");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so suppressStartDialogsCheck follows the Intent that getIntent
        // now returns.
        readExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached from notifyViewChanged after a content view is set.
        showFragment();
    }

    public static class AboutAppActivityBuilder extends ActivityIntentBuilder<AboutAppActivityBuilder> {

        private Fragment frag_;
        private android.support.v4.app.Fragment frag_v4;

        public AboutAppActivityBuilder(Context ctx) {
            super(ctx, AboutAppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in this order: a support fragment, a platform fragment,
            // then an Activity context; only these three routes deliver the result for
            // requestCode.
            if (frag_v4 != null) {
                frag_v4.startActivityForResult(intent, requestCode);
            } else if (frag_ != null) {
                frag_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                // A non-Activity context cannot receive results, so requestCode is dropped and the
                // activity is started plainly.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
