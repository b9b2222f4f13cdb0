/*
 * Login screen activity. onCreate makes its own OnViewChangedNotifier current, assigns
 * collaborator fields including the login, key setup and payload-decoding helpers, and reads the
 * start-dialog flag from the intent. It then runs the base onCreate and sets the login layout. A
 * nested builder creates and starts the launching intent, and ensureOnMainThread routes base-class
 * work onto the main thread.
 */
package de.welsarex.epostapp.shared.views.login;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.login.inapp.LoginSingleton;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.DefaultLegacyPayloadDecoder;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.keystore.SetupManager;
import de.welsarex.safe.R;

public final class LoginActivity_ extends LoginBaseActivity
    implements org.androidannotations.api.view.HasViews {


    /**
     * This class registers no listener of its own; setContentView fires it for whatever listeners
     * were attached while it was current.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap lasts through the base onCreate, so anything registering a view listener there
        // attaches to injectionHelper; the prior notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousScope = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Fields and the extra flag are assigned before super.onCreate so the base class can use
        // them.
        injectFields(savedInstanceState);

        super.onCreate(savedInstanceState);

        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousScope);
        // Set after restoring the scope; the overridden setContentView still fires
        // injectionHelper.
        setContentView( R.layout.activity_login);
    }

    @Override
    public <T extends android.view.View>T internalFindViewById( int id) {
        // Unchecked cast to the caller's type; a mismatch fails where the result is assigned.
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
        loginComponent = LoginSingleton.getInstance(this);
        setupManager = SetupManager.getInstance(this);
        legacyPayloadDecoder = DefaultLegacyPayloadDecoder.create(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after the layout is attached, so listeners can find its
        // views.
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

    public static LoginActivityBuilder builder(android.content.Context context) {
        return new LoginActivityBuilder(context);
    }

    public static class LoginActivityBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<LoginActivityBuilder> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LoginActivityBuilder(android.content.Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The start source is picked in order: support fragment, platform fragment, activity,
            // then any other context. The support-fragment branch passes no options bundle, and
            // the final branch uses startActivity, which ignores requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The starter wraps the builder's context, whichever branch started the intent.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }

    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, or with no extras at all, suppressStartDialogsCheck keeps its
            // current value.
            if (extras_.containsKey("suppressStartDialogsCheck")) {
                suppressStartDialogsCheck = ((boolean) extras_.getBoolean("suppressStartDialogsCheck"));
            }
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the flag in step with the intent most recently set.
        readExtras();
    }

    // Runs directly on the main thread, otherwise posts to it.
    @Override
    public void ensureOnMainThread() {
        // Compares threads directly, so the check is true only on the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.ensureOnMainThread();
        } else {
            // When posted, the call returns before the base method runs; that run happens later,
            // in message order, on the main thread.
            org.androidannotations.api.UiThreadExecutor.runTask( "", new java.lang.Runnable() {

                @Override
                public void run() {
                    LoginActivity_.super.ensureOnMainThread();
                }

            }, 0 );
        }
    }

}
