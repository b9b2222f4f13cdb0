/*
 * Hosts the help-and-contact screen: onCreate fills the collaborator fields inherited from the
 * base classes, then setting the content view fires a view-changed notification that calls
 * showFragment, which puts the help fragment into the layout. The activity's own
 * OnViewChangedNotifier links those steps, because injectViews registers the activity while that
 * notifier is the current one. Intent extras are read during injection and again on every
 * setIntent. A nested builder creates an Intent aimed at this class and launches it for a result.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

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

public final class HelpActivity_ extends HelpBaseActivity implements OnViewChangedListener, HasViews {

    /**
     * Notifier that this activity registers with during onCreate; every setContentView override
     * fires it, and that ends in showFragment.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Makes viewInjector the current notifier so the registration in injectViews attaches
            // this activity to it; the returned previous notifier is kept for restoring.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
            // The fields are assigned before super.onCreate, so they are already set when the base
            // class's onCreate runs.
            injectViews(savedInstanceState);
            super.onCreate(savedInstanceState);
            // Restores the outer notifier so that later registrations elsewhere do not attach to
            // this activity.
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        // Goes through the override below, so showFragment runs once the layout is set; the layout
        // must contain R.id.content_frame.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's whole view hierarchy and returns null for an id that is not
        // present.
        return (T) findViewById(id);
    }

    private void injectViews(Bundle savedInstanceState) {
        // Fills the base-class collaborator fields, each from its own factory, with this activity
        // as the Context.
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
        // fragmentProvider is a process-wide singleton shared by every instance of this activity.
        fragmentProvider = HelpContextProvider.getInstance(this);
        toolbar = ToolbarHandler.create(this);

        readExtras();

        // Registers with the notifier that is current at this point, which is viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on the registered listeners, so every setContentView overload ends
        // in showFragment and adds a new fragment transaction.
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
    public static HelpActivityBuilder builder(Context context) {
        return new HelpActivityBuilder(context);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // The field changes only when the key is present; otherwise it keeps its earlier value or
        // its default.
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

    public static class HelpActivityBuilder extends ActivityIntentBuilder<HelpActivityBuilder> {

        private Fragment frag_;
        private android.support.v4.app.Fragment frag_v4;

        public HelpActivityBuilder(Context ctx) {
            super(ctx, HelpActivity_.class);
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
                // A non-Activity context cannot receive results, so requestCode is dropped here.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
