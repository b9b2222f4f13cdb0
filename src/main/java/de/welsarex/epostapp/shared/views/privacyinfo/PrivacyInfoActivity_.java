/*
 * Wires the privacy info screen onto PrivacyInfoBaseActivity. onCreate injects collaborators and
 * intent extras, runs the base onCreate, then sets the main layout. Setting any content view fires
 * the activity's own notifier, which calls onViewChanged and so deliverPendingResult, placing the
 * privacy fragment once the layout exists. The two lifecycle hooks are rerouted through the UI
 * thread executor. The nested builder creates and starts intents for this activity.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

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
import de.welsarex.epostapp.common.preferences.ContextVersionChecker;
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
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivacyInfoActivity_ extends PrivacyInfoBaseActivity implements HasViews, OnViewChangedListener {
   /**
    * Notifier private to this activity; listeners registered while it is in scope are told when
    * the content view changes.
    */
   private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

   public void onCreate(Bundle savedPresenterState) {
      // This notifier is current only during injection and the base onCreate, so
      // registerOnViewChangedListener in injectFields binds this activity to it; the previous
      // scope returns before the layout is set.
      OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(this.injector);
      this.injectFields(savedPresenterState);
      super.onCreate(savedPresenterState);
      OnViewChangedNotifier.replaceNotifier(previousScope);
      // The layout is set last so content_frame exists when the notification starts the fragment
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
      this.fragmentFactory = PrivacyInfoInstance.getInstance(this);
      this.presenter = PrivacyInfoPresenterImpl.create(this);
      this.actionBarHelper = ToolbarHandler.create(this);
      this.connectivity = ContextVersionChecker.create(this);
      this.readExtras();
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

   public static PrivacyInfoActivityBuilder create(Context context) {
      return new PrivacyInfoActivityBuilder(context);
   }

   private void readExtras() {
      Bundle extras_ = this.getIntent().getExtras();
      // The flag changes only when the key is present; with no extras or no key, the field keeps
      // its earlier value.
      if(extras_ != null && extras_.containsKey("suppressStartDialogsCheck")) {
         this.suppressStartDialogsCheck = extras_.getBoolean("suppressStartDialogsCheck");
      }

   }

   public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      // Re-reading the extras lets a newly delivered intent update the flag.
      this.readExtras();
   }

   public void onViewChanged(HasViews hasViews) {
      // Runs on every content view change, so each setContentView call replaces the fragment
      // again.
      this.deliverPendingResult();
   }

   public void pauseLifecycle() {
      // Queues the base icon lookup on the main thread with no delay instead of running it inline,
      // so this returns before the lookup runs.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            PrivacyInfoActivity_.super.pauseLifecycle();
         }
      }, 0L);
   }

   public void resumeLifecycle() {
      // Also queued, so the base pauseLifecycle's call here adds a second hop before the icons
      // change.
      UiThreadExecutor.runTask("", new Runnable() {
         public void run() {
            PrivacyInfoActivity_.super.resumeLifecycle();
         }
      }, 0L);
   }

   public static class PrivacyInfoActivityBuilder extends ActivityIntentBuilder<PrivacyInfoActivityBuilder> {
      private android.support.v4.app.Fragment supportFragment;
      private Fragment frameworkFragment;

      public PrivacyInfoActivityBuilder(Context context) {
         super(context, PrivacyInfoActivity_.class);
      }

      /**
       * Picks the first available starter: a support fragment, then a framework fragment, then the
       * context as an Activity, and otherwise a plain startActivity, where requestCode is ignored
       * and no result comes back.
       */
      public PostActivityStarter startForResult(int requestCode) {
         if(this.supportFragment != null) {
            // This path passes no launch options.
            this.supportFragment.startActivityForResult(super.intent, requestCode);
         } else if(this.frameworkFragment != null) {
            this.frameworkFragment.startActivityForResult(super.intent, requestCode, super.lastOptions);
         } else if(super.context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity)super.context, super.intent, requestCode, super.lastOptions);
         } else {
            super.context.startActivity(super.intent, super.lastOptions);
         }

         return new PostActivityStarter(super.context);
      }
   }
}
