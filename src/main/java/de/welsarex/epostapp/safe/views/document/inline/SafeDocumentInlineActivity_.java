/*
 * Concrete InlineDocumentActivity that does its setup before the base onCreate runs. It fills its
 * dependency fields from factory and singleton getters and reads folderUid, documentUid and
 * suppressStartDialogsCheck from the launching intent, then from any saved state. It also
 * registers itself for view-change notices. After the base onCreate it sets activity_safe_inline
 * as content; each setContentView override notifies the private notifier, whose onViewChanged
 * callback calls deliverPendingResult. IntentBuilder writes the same extra keys that
 * pauseLifecycle reads and picks how to launch the activity for a result.
 */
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

public final class SafeDocumentInlineActivity_ extends InlineDocumentActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives the listener that init_ registers, since onCreate makes it the current notifier for
     * that span.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was in place before, which is put back once
        // the base onCreate has finished.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate already sees the injected fields and the intent
        // values.
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_safe_inline);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Saved state is read after the intent extras, so a saved bundle overrides both ids: intent
     * documentUid "a" with saved "b" leaves "b". suppressStartDialogsCheck is not saved and is
     * only read from the intent here.
     */
    private void init_(Bundle savedInstanceState) {
        startupNavigator = de.welsarex.epostapp.shared.views.startup.StartupPresenterImpl.create(this);
        appTracker = de.welsarex.epostapp.util2.AppSettings.getInstance(this);
        lifecycleHandler = de.welsarex.epostapp.util2.CachedCloudSettings.getInstance(this);
        activityEventBus = de.welsarex.epostapp.util2.EventBusProvider.getInstance(this);
        errorDialogs = de.welsarex.epostapp.common.ui.dialogs.ThreadSafeWarningDialogs.create((Context) this);
        accountData = de.welsarex.epostapp.common.preferences.AppPreferences.getInstance(this);
        loginClient = de.welsarex.epostapp.rest.login.AppLoginService.getInstance(this);
        sharedNavigator = de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory.create(this);
        restarter = de.welsarex.epostapp.drawer.DefaultAppRestarter.create((Context) this);
        permissionHandler = de.welsarex.epostapp.common.permission.ActivityPermissionManager.create(this);
        toolbarController = de.welsarex.epostapp.drawer.ToolbarHandler.create(this);
        pauseLifecycle();
        restoreState(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    private void pauseLifecycle() {
        Bundle fragmentArgs = getIntent().getExtras();
        // Keys missing from the extras leave their fields unchanged, and a null extras bundle
        // changes nothing.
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

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a replacing intent updates the three fields.
        super.setIntent(newIntent);
        pauseLifecycle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two ids are saved; restoreState reads them back, giving null for either one
        // that was null here.
        outState.putString("folderUid", folderUid);
        outState.putString("documentUid", documentUid);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        folderUid = savedInstanceState.getString("folderUid");
        documentUid = savedInstanceState.getString("documentUid");
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews provider) {
        // Called through the notifier after every setContentView, so deliverPendingResult runs
        // once per content change.
        deliverPendingResult();
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context appContext) {
            super(appContext, SafeDocumentInlineActivity_.class);
        }

        /**
         * Launch order is support fragment, then framework fragment, then an Activity context
         * through ActivityCompat. Any other context starts the activity without a result, so
         * requestCode has no effect there.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            android.support.v4.app.Fragment fragment = supportFragment;
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                Fragment fragment_ = this.fragment;
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder withFolderUid(String folderUid) {
            // Same key that pauseLifecycle and restoreState read.
            return super.extra("folderUid", folderUid);
        }

        public IntentBuilder withDocumentUid(String documentUid) {
            return super.extra("documentUid", documentUid);
        }
    }
}
