/*
 * Shows and dismisses one platform ProgressDialog on behalf of a UiHost, keeping the reference so
 * it can be closed later. Showing and dismissing both do nothing unless the host reports its UI as
 * ready.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.tools.ui.UiHost;

public class ProgressDialogHelper {
  protected UiHost host;

  private ProgressDialog progressDialog = null;

  public void setHost(UiHost host) {
    this.host = host;
  }

  protected Context getContext() {
    return host.getContext() != null ? host.getContext() : EPostApplication.getAppContext();
  }

  public void showProgress(int progressTitleId, final DialogInterface.OnCancelListener cancelListener, final Boolean cancelable) {
    String progressTitle = getContext().getString(progressTitleId);
    showProgressMessage(progressTitle, cancelListener, cancelable);

  }

  /**
   * Each call creates a new dialog and overwrites the stored reference. The wrapped cancel
   * listener dismisses first and then notifies the caller.
   */
  private void showProgressMessage(String progressTitle, final DialogInterface.OnCancelListener cancelListener, final Boolean cancelable) {
    if (host.isUiReady()) {
      progressDialog = new ProgressDialog(getContext());
      progressDialog.setMessage(progressTitle);
      progressDialog.setCancelable(cancelable);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          dismissProgress();
          if (cancelListener != null) cancelListener.onCancel(dialog);
        }
      });
      progressDialog.show();
    }
  }


  /**
   * When the UI is not ready, the reference is kept as it is.
   */
  public void dismissProgress() {
    if (host.isUiReady()) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
  }
}
