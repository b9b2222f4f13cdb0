/*
 * Keeps one lazily created fragment provider in a static field, built with the application
 * context.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivacyInfoInstance extends PrivacyInfoFragmentProvider {
   private static PrivacyInfoInstance instance;
   private Context appContext;

   private PrivacyInfoInstance(Context appContext) {
      this.appContext = appContext;
   }

   public static PrivacyInfoInstance getInstance(Context context) {
      if(instance == null) {
         // Construction runs with no notifier in scope, and the caller's scope is restored
         // afterwards. Later calls return the same instance and ignore their context.
         OnViewChangedNotifier previous_scope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         instance = new PrivacyInfoInstance(context.getApplicationContext());
         instance.init();
         OnViewChangedNotifier.replaceNotifier(previous_scope);
      }

      return instance;
   }

   private void init() {
   }
}
