/*
 * Builds a DocumentUploadBase for a given Context by creating its dialogs, file picker, upload
 * queue, connectivity checker and tracker from that Context. The activity field is set only for a
 * BaseActivity; for any other Context a warning is logged and it stays null, yet startRemoteUpload
 * and reportUploadFailure use it, so the Context should be a BaseActivity.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialogs.filepicker.ConfiguredFilePickerDialog;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueFeature;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;

public final class DocumentUploadFeature extends DocumentUploadBase {

  private Context context;

  private DocumentUploadFeature(Context context) {
    this.context = context;
    initDependencies();
  }

  public static DocumentUploadFeature create(Context context) {
    return new DocumentUploadFeature(context);
  }

  private void initDependencies() {
    dialogHelper = SafeDialogs.create(context);
    uploadStarter = ConfiguredFilePickerDialog.create(context);
    uploader = UploadQueueFeature.create(context);
    networkChecker = SharedConnectivityChecker.getInstance(context);
    fileStorage = AppSettings.getInstance(context);
    if (context instanceof BaseActivity) { activity = (BaseActivity) context;
    } else { Log.w("SafeDocumentUploadFeatu", "Due to Context class " + context.getClass().getSimpleName()+", the @RootContext EPostFragmentActivity won't be populated"); }
  }
}
