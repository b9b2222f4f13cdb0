package de.welsarex.epostapp.safe.views.document.inline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.safe.R;

/**
 * Generated subclass that injects dependencies, reads extras and saved state, and notifies once
 * the content view is set.
 */
public final class SafeDocumentInlineActivity_ extends InlineDocumentActivity
        implements org.a.a.b.a_2, org.a.a.b.b_2 {

    private final org.a.a.b.c_2 viewNotifier = new org.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only while super.onCreate runs, then the previous one is
        // restored.
        org.a.a.b.c_2 previousNotifier = org.a.a.b.c_2.a(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(previousNotifier);
        // setContentView comes after onCreate so injected fields and restored uids are ready when
        // the view notification fires.
        setContentView(R.layout.activity_safe_inline);
    }

    @Override
    public <T extends View> T a(int id) {
        return findViewById(id);
    }

    /**
     * Extras are read before the saved state, so values restored from a saved instance override
     * the intent.
     */
    private void init_(Bundle savedInstanceState) {
        startupNavigator = de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl.getInstance(this);
        appTracker = de.welsarex.epostapp.util2.AppSettings.getInstance(this);
        cachedCloudSettings = de.welsarex.epostapp.util2.CachedCloudSettings.getInstance(this);
        activityEventBus = de.welsarex.epostapp.util2.EventBusProvider.getInstance(this);
        errorDialogs = de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs.getInstance((Context) this);
        accountData = de.welsarex.epostapp.common.preferences.AppPreferences.getInstance(this);
        loginClient = de.welsarex.epostapp.rest.login.AppLoginService.getInstance(this);
        sharedNavigator = de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory.getInstance(this);
        restarter = de.welsarex.epostapp.drawer.DefaultAppRestarter.getInstance((Context) this);
        permissionHandler = de.welsarex.epostapp.common.permission.ActivityPermissionManager.getInstance(this);
        toolbarController = de.welsarex.epostapp.drawer.ToolbarHandler.getInstance(this);
        pauseLifecycle();
        restoreState(savedInstanceState);
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((org.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((org.a.a.b.a_2) this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Only keys present in the extras overwrite fields; missing keys keep earlier values.
     */
    private void pauseLifecycle() {
        Bundle fragmentArgs = getIntent().getExtras();
        if (fragmentArgs != null) {
            if (fragmentArgs.containsKey("suppressStartDialogsCheck")) {
                suppressStartDialogsCheck = fragmentArgs.getBoolean("suppressStartDialogsCheck");
            }
            if (fragmentArgs.containsKey("folderUid")) {
                folderUid = fragmentArgs.getString("folderUid");
            }
            if (fragmentArgs.containsKey("documentUid")) {
                documentUid = fragmentArgs.getString("documentUid");
            }
        }
    }

    /**
     * A new intent re-reads the extras, so its uids replace the current ones.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        pauseLifecycle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("folderUid", folderUid);
        outState.putString("documentUid", documentUid);
    }

    /**
     * A null bundle means a fresh start, and the extras stay in effect.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        folderUid = savedInstanceState.getString("folderUid");
        documentUid = savedInstanceState.getString("documentUid");
    }

    @Override
    public void a(org.a.a.b.a_2 provider) {
        deliverPendingResult();
    }

    public static class IntentBuilder extends org.a.a.a.a_2<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context appContext) {
            super(appContext, SafeDocumentInlineActivity_.class);
        }

        /**
         * The launcher is picked in the order support fragment, framework fragment, activity
         * context, plain context; a plain context cannot receive a result.
         */
        @Override
        public org.a.a.a.e a(int requestCode) {
            android.support.v4.app.Fragment fragment = supportFragment;
            if (fragment != null) {
                fragment.startActivityForResult(c, requestCode);
            } else {
                Fragment fragment_ = this.fragment;
                if (fragment_ != null) {
                    fragment_.startActivityForResult(c, requestCode, a);
                } else if (b instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
                } else {
                    b.startActivity(c, a);
                }
            }
            return new org.a.a.a.e(b);
        }

        /**
         * The key matches the one read in pauseLifecycle.
         */
        public IntentBuilder withFolderUid(String folderUid) {
            return super.a("folderUid", folderUid);
        }

        public IntentBuilder withDocumentUid(String documentUid) {
            return super.a("documentUid", documentUid);
        }
    }
}
