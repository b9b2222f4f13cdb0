package de.welsarex.epostapp.common.ui.filedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import de.welsarex.safe.R;

import java.io.File;

public class SaveLoadClickListener implements View.OnClickListener {
  private final DialogMode mode;
  private final FileSelectorDialog dialog;
  private final Context context;

  /**
   * Creates a SaveLoadListener
   * 
   * @param mode The dialogmode of the dialog.
   * @param dialog The dialog that is managed by this instance
   * @param context The context for thwos who need.
   */
  public SaveLoadClickListener(DialogMode mode, FileSelectorDialog dialog, Context context) {
    this.mode = mode;
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    String fileName = dialog.getFileName();
    // An empty name stops here; the info dialog has already been shown.
    if (validateFileName(fileName)) {
      String path = dialog.getCurrentDir().getAbsolutePath() + File.separator + fileName;
      File dialogFile = new File(path);
      // 0 means no error; Android resource ids are never 0, so any message id marks a failure.
      int errMessage = 0;// Gives back the error reason.
      switch (mode) {
        case SAVE:
          // Saving under a new name always passes; an existing file must be writable.
          if (dialogFile.exists()) {
            if (!dialogFile.canWrite()) {
              errMessage = R.string.dialog_fileselector_cannotSaveFileMessage;
            }
          }
          break;
        case LOAD:
          // Loading needs a file that exists and is readable.
          if (!dialogFile.exists()) {
            errMessage = R.string.dialog_fileselector_missingFile;
          } else {

            if (!dialogFile.canRead()) {
              errMessage = R.string.dialog_fileselector_accessDenied;
            }
          }
          break;
        default:
          errMessage = 0;
      }

      if (errMessage != 0) {
        Toast toast = Toast.makeText(context, errMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        // The listener receives the full path before the dialog is closed.
        dialog.listener.onFileSelected(path);
        dialog.dismiss();
      }
    }
  }

  /**
   * Verifies the validity of the typed filename
   * 
   * @param fileName The typed filename
   * @return Whether the filename is non-empty
   */
  boolean validateFileName(String fileName) {
    // Only the empty name is refused; a name of blanks passes.
    if (fileName.length() == 0) {
      AlertDialog.Builder msgBuild = new AlertDialog.Builder(context);
      msgBuild.setTitle(R.string.dialog_fileselector_information);
      msgBuild.setMessage(R.string.dialog_fileselector_fileNameFirstMessage);
      msgBuild.setNeutralButton(R.string.dialog_fileselector_okButtonText, null);
      msgBuild.show();
      return false;
    }
    return true;
  }
}
