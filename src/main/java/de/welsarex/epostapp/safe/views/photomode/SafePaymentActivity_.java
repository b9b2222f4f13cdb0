/*
 * Activity that hosts PaymentSelectionFragment for one folder. init_ fills the BaseActivity
 * collaborators and reads the folderUid extra before super.onCreate runs. onCreate then sets the
 * layout and toolbar, and places the fragment only on a first start. IntentBuilder_ writes the
 * extra and starts the screen. The toolbar's up button acts as back.
 */
package de.welsarex.epostapp.safe.views.photomode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.DefaultAppRestarter;
import de.welsarex.epostapp.drawer.ToolbarHandler;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.safe.R;

/**
 * Photo screen of a folder: shows the payment selection (invoice scan or camera photos) for the
 * folder given as extra "folderUid".
 */
public final class SafePaymentActivity_ extends BaseActivity {

    /**
     * Null when the intent has no folderUid extra; it is passed to the fragment as it is.
     */
    private String folderUid;
    private ToolbarHandler toolbarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ comes first so the collaborators and folderUid exist when BaseActivity's onCreate
        // runs.
        init_();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_payment);
        // Follows setContentView, so the toolbar is set up on a screen whose layout is in place.
        toolbarHelper.setupActionBar();
        toolbarHelper.setTitleResource(R.string.safe_fab_upload_camera);
        // After recreation the fragment manager restores the fragment itself. Replacing it again
        // would swap the restored fragment, and its state, for a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, PaymentSelectionFragment.builder().setFolderUid(folderUid).build())
                    .commit();
        }
    }

    private void init_() {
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
        toolbarHelper = ToolbarHandler.create(this);
        // Read inside init_, so folderUid is known before the fragment is built in onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("folderUid")) {
            folderUid = extras.getString("folderUid");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as a back press. Returning true stops further handling; every other item
        // goes to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SafePaymentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                // ActivityCompat forwards the options bundle. A context that is not an Activity
                // starts the screen plainly, and no result comes back.
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ withFolderUid(String folderUid) {
            // The key must match the one read in init_; otherwise the screen opens with a null
            // folderUid.
            return super.extra("folderUid", folderUid);
        }
    }
}
