/*
 * Wires the settings screen onto SettingsBaseActivity. onCreate injects collaborators, the
 * settings fragment provider and intent extras, runs the base onCreate, then sets the main layout.
 * Each setContentView overload notifies the activity's own notifier, which calls onViewChanged and
 * so deliverPendingResult. The settings fragment is therefore placed only after the layout exists.
 * The nested builder creates intents for this activity, can set the start-dialog flag, and starts
 * them.
 */
package de.welsarex.epostapp.shared.views.settings;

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

public final class SettingsActivity_ extends SettingsBaseActivity implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

   public void onCreate(Bundle savedPresenterState) {
      // The activity's notifier is current only during injection and the base onCreate, so
      // registering inside injectFields binds this activity to it. The caller's scope comes back
      // before the layout is set.
      OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(this.injector);
      this.injectFields(savedPresenterState);
      super.onCreate(savedPresenterState);
      OnViewChangedNotifier.replaceNotifier(previousScope);
      // The layout comes last so content_frame exists when the notification starts the fragment
      // transaction.
      this.setContentView(R.layout.activity_main);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   private void injectFields(Bundle savedPresenterState) {
      this.startupNavigator = StartupPresenterImpl.create(this);
      this.appTracker = AppSettings.getInstance(this);
      this.lifecycleHandler = CachedCloudSettings.getInstance(this);
      this.activityEventBus = EventBusProvider.getInstance(this);
      this.errorDialogs = ThreadSafeWarningDialogs.create((Context)this);
      this.accountData = AppPreferences.getInstance(this);
      this.loginClient = AppLoginService.getInstance(this);
      this.sharedNavigator = SharedViewNavigatorFactory.create(this);
      this.restarter = DefaultAppRestarter.create((Context)this);
      this.permissionHandler = ActivityPermissionManager.create(this);
      // This is the shared provider instance; the fragment itself is only requested in
      // deliverPendingResult.
      this.fragmentFactory = SettingsFactory.getInstance(this);
      this.actionBarHelper = ToolbarHandler.create(this);
      this.injectExtras();
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.injector.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.injector.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      this.injector.notifyViewChanged(this);
   }

   public static SettingsActivityBuilder create(Context context) {
      return new SettingsActivityBuilder(context);
   }

   private void injectExtras() {
      Bundle extras_ = this.getIntent().getExtras();
      // When the key is absent or there are no extras, the field keeps whatever value it had.
      if(extras_ != null && extras_.containsKey("suppressStartDialogsCheck")) {
         this.suppressStartDialogsCheck = extras_.getBoolean("suppressStartDialogsCheck");
      }

   }

   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      // Re-reading here lets a newly delivered intent change the flag.
      this.injectExtras();
   }

   public void onViewChanged(HasViews hasViews) {
      // Fires on every content view change, so another setContentView call swaps in a fresh
      // fragment.
      this.deliverPendingResult();
   }

   public static class SettingsActivityBuilder extends ActivityIntentBuilder<SettingsActivityBuilder> {
      private android.support.v4.app.Fragment supportFragment;
      private Fragment frameworkFragment;

      public SettingsActivityBuilder(Context context) {
         super(context, SettingsActivity_.class);
      }

      /**
       * Stores the flag under the same key that injectExtras reads.
       */
      public SettingsActivityBuilder suppressStartDialogs(boolean value) {
         return super.extra("suppressStartDialogsCheck", value);
      }

      /**
       * Tries a support fragment, then a framework fragment, then the context as an Activity. A
       * non-Activity context gets a plain startActivity, where requestCode is dropped and no
       * result is returned.
       */
      public PostActivityStarter startForResult(int requestCode) {
         if(this.supportFragment != null) {
            // Launch options are not forwarded on this path.
            this.supportFragment.startActivityForResult(super.intent, requestCode);
         } else if(this.frameworkFragment != null) {
            this.frameworkFragment.startActivityForResult(super.intent, requestCode, super.lastOptions);
         } else if(super.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)super.context, super.intent, requestCode, super.lastOptions);
         } else {
            super.context.startActivity(super.intent, super.lastOptions);
         }

         // The returned starter is bound to the same context used to launch.
         return new PostActivityStarter(super.context);
      }
   }
}
