/*
 * Activity that shows the imprint screen. onCreate makes its own OnViewChangedNotifier current,
 * assigns its collaborator fields and the start-dialog flag from the launch intent, registers
 * itself as a listener, then runs the base onCreate. Setting the main layout fires that notifier,
 * and the callback asks the base class to place a fresh imprint fragment and set up the toolbar. A
 * nested builder creates the launching intent and starts it from a fragment, an activity or a
 * plain context.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.app.Activity;
import android.content.Context;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.epostapp.drawer.ToolbarHandler;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.safe.R;

public final class ImprintActivity_ extends ImprintBaseActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {


    /**
     * Holds the view-change listeners that register while it is the current notifier; each
     * setContentView override fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping first makes registerOnViewChangedListener in injectFields attach this activity
        // to injectionHelper; the previous notifier is put back after the base onCreate returns,
        // so the outer scope is unchanged afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousScope = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Runs before super.onCreate so the base class already sees its dependencies and the extra
        // flag.
        injectFields(savedInstanceState);

        super.onCreate(savedInstanceState);

        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousScope);
        // The layout is set after the scope is restored, but the overridden setContentView still
        // notifies injectionHelper, which reaches onViewChanged and so the fragment transaction.
        setContentView( R.layout.activity_main);
    }

    @Override
    public <T extends android.view.View>T internalFindViewById( int id) {
        // Unchecked cast to the caller's chosen type; a wrong type fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    private void injectFields(android.os.Bundle savedInstanceState) {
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
        fragmentProvider = SingletonImprintFragmentProvider.getInstance(this);
        actionBarHelper = ToolbarHandler.create(this);
        readExtras();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout is in place, so each setContentView call runs
        // deliverPendingResult again and commits another new fragment.
        injectionHelper.notifyViewChanged( this );
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged( this );
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged( this );
    }

    public static ImprintActivityBuilder intentBuilder(android.content.Context context) {
        return new ImprintActivityBuilder(context);
    }

    public static class ImprintActivityBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<ImprintActivityBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ImprintActivityBuilder(android.content.Context context) {
            super(context, ImprintActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The start source is picked in order: support fragment, platform fragment, activity
            // context, then any other context. The support-fragment branch passes no options
            // bundle, and the last branch uses startActivity, which ignores requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The field keeps its earlier value when the extra is absent or the intent has no
            // extras.
            if (extras_.containsKey("suppressStartDialogsCheck")) {
                suppressStartDialogsCheck = ((boolean) extras_.getBoolean("suppressStartDialogsCheck"));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads so suppressStartDialogsCheck follows the newest intent.
        readExtras();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        deliverPendingResult();
    }

}
