/*
 * Callbacks a login screen offers its presenter: error display, online state, readiness, progress
 * and host activity.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.app.Activity;

public interface InAppLoginView {
   void showError(int errorCode, String errorMessage);

   void setOnline(Boolean online);

   boolean isReady();

   void showProgress();

   void hideProgress();

   Activity getActivity2();
}
