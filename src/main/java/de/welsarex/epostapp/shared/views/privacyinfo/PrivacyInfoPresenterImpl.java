/*
 * Builds the privacy presenter with a navigator from SharedViewNavigatorFactory, set in the
 * constructor so show can use it at once.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.content.Context;

import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;

public final class PrivacyInfoPresenterImpl extends PrivacyInfoPresenter {
   /**
    * This is only used to create the navigator.
    */
   private Context context;

   private PrivacyInfoPresenterImpl(Context context) {
      this.context = context;
      this.initService();
   }

   public static PrivacyInfoPresenterImpl create(Context context) {
      return new PrivacyInfoPresenterImpl(context);
   }

   private void initService() {
      this.viewHost = SharedViewNavigatorFactory.create(this.context);
   }
}
