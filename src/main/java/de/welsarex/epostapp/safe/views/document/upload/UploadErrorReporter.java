/*
 * Turns an upload outcome into user feedback. An upload error code maps to a message dialog. A
 * per-document file status maps to a list dialog that carries an optional listener, and statuses
 * that need no message are passed straight to that listener's primary action. The package-private
 * dialogs and logger fields are not set here, so a subclass or caller must assign both before any
 * report method runs.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;
import de.welsarex.epostapp.safe.fileops.DocumentUploader;
import de.welsarex.epostapp.safe.views.document.DocumentFileData.DocumentFileStatus;
import de.welsarex.epostapp.util2.AnalyticsTracker;
import de.welsarex.safe.R;

public class UploadErrorReporter {

    FolderErrorDialogs dialogs;

    AnalyticsTracker logger;

    public void reportDocumentError(DocumentUploader.UploadError error) {
        // A missing error is reported as GENERIC, so the user still sees the generic failure
        // message.
        if (error == null) {
            error = DocumentUploader.UploadError.GENERIC;
        }
        switch (error) {
            case TOO_BIG:
                dialogs.showMessageDialog(R.string.safe_dialog_upload_failed_file_too_big);
                break;
            case GENERIC:
                dialogs.showMessageDialog(R.string.safe_dialog_upload_failed);
                break;
            case INVALIDGRANT:
                dialogs.showMessageDialog(R.string.safe_dialog_upload_failed_403_forbidden);
                break;
            case URIDOESNOTEXISTS:
                dialogs.showMessageDialog(R.string.safe_dialog_upload_failed_uri_does_not_exists);
                break;
            // OFFLINE shows the same message as GENERIC.
            case OFFLINE:
                dialogs.showMessageDialog(R.string.safe_dialog_upload_failed);
                break;
            // Any value not listed above shows no dialog and is only recorded as an error event.
            default:
                logger.trackError("RestCall", "Error during upload", "Exception");
                break;
        }
    }

    /**
     * Same as the listener variant with no listener, so statuses such as ABORTED produce neither a
     * dialog nor a callback.
     */
    public void reportDocumentError(DocumentFileStatus error) {
        reportDocumentErrorWithListener(error, null);
    }

    public void reportDocumentErrorWithListener(DocumentFileStatus error, DialogActionListener listener) {
        // A missing status is treated as SERVERFAILURE_GENERIC and gets the generic failure
        // dialog.
        if (error == null) {
            error = DocumentFileStatus.SERVERFAILURE_GENERIC;
        }
        switch (error) {
            case SERVERFAILURE_TOO_BIG:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed_file_too_big, listener);
                break;
            case SERVERFAILURE_GENERIC:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed, listener);
                break;
            case SERVERFAILURE_INVALIDGRANT:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed_403_forbidden, listener);
                break;
            case SERVERFAILURE_NOT_FOUND:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed_uri_does_not_exists, listener);
                break;
            case CLIENTFAILURE_IO:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed, listener);
                break;
            case SUCCESS:
                break;
            case CLIENTFAILURE_GENERIC:
                dialogs.showListDialog(R.string.safe_dialog_upload_failed, listener);
                break;
            // ABORTED, ARCHIVED, REPLACED and SKIPPED show no dialog. They call the listener's
            // primary action at once, with null dialog and data and the minimum int and long as
            // request code and instance, so a caller waiting on the dialog still gets its
            // callback.
            case ABORTED:
                if (listener != null) {
                    listener.onPrimaryAction(null, null, Integer.MIN_VALUE, Long.MIN_VALUE);
                }
                break;
            case ARCHIVED:
                if (listener != null) {
                    listener.onPrimaryAction(null, null, Integer.MIN_VALUE, Long.MIN_VALUE);
                }
                break;
            case REPLACED:
                if (listener != null) {
                    listener.onPrimaryAction(null, null, Integer.MIN_VALUE, Long.MIN_VALUE);
                }
                break;
            case SKIPPED:
                if (listener != null) {
                    listener.onPrimaryAction(null, null, Integer.MIN_VALUE, Long.MIN_VALUE);
                }
                break;
            // Offline gets a titled dialog with the no-connection texts instead of an upload
            // failure message.
            case OFFLINE:
                dialogs.showListDialogWithTitle(R.string.safe_no_internet_connection_title, R.string.safe_no_internet_connection_message, listener);
                break;
            // Statuses not handled above are only tracked, with no dialog and no listener call.
            default:
                logger.trackError("RestCall", "Error during upload", "Exception");
                break;
        }
    }

    /**
     * The controller calls this before a keep or replace step and from its cancel, to close an
     * open error dialog.
     */
    public void dismissDialogs() {
        dialogs.dismissDialog();
    }
}
