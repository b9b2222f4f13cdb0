/*
 * Gives each folder and document error or prompt one named method that picks its string resources
 * and hands them to a display helper inherited from ErrorMessageDialogs. Simple errors use a
 * message-only dialog, offline errors share the no-internet title with a case-specific message,
 * and delete, retry and replace prompts add button labels and a callback. reloadFolder passes the
 * folder activity to the inherited host setter.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;
import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;

public class FolderErrorDialogs extends ErrorMessageDialogs {

    // used where the dialog needs no callback
    private static final ConfirmCallback noCallback = null;

    /**
     * Activity handed to setHost by reloadFolder.
     */
    BaseActivity folder;

    Toaster connectionStatus;


    public void reloadFolder() {
        // Uses whatever folder holds at call time.
        super.setHost(folder);
    }


    /**
     * The message-only methods from here on differ only in the string resource they pass.
     */
    public void showCreateFolderError() {
        super.showMessageDialog(R.string.safe_dialog_error_create_folder);
    }

    public void showRenameFolderError() {
        super.showMessageDialog(R.string.safe_dialog_error_rename_folder);
    }

    public void showMoveFolderTargetNotFound() {
        super.showMessageDialog(R.string.safe_dialog_error_move_folder_target_not_found);
    }

    public void showMoveFolderExists() {
        super.showMessageDialog(R.string.safe_dialog_error_move_folder_folder_exists);
    }

    public void showMoveDocumentExists() {
        super.showMessageDialog(R.string.safe_dialog_error_move_document_document_exists);
    }

    public void showMoveFolderInvalidTarget() {
        super.showMessageDialog(R.string.safe_dialog_error_move_folder_invalid_target);
    }

    public void showRenameDocumentError() {
        super.showMessageDialog(R.string.safe_dialog_error_rename_document);
    }


    public void showMediaTypeNotSupported() {
        super.showMessageDialog(R.string.safe_dialog_media_type_not_supported);
    }


    /**
     * The offline methods share the no-internet title and differ in the message resource.
     */
    public void showShareOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_no_internet_connection_message_share);
    }

    public void showOpenOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_no_internet_connection_message_open);
    }

    /**
     * Unlike the plain offline dialogs this one has an OK label and hands confirmCallback to the
     * helper; it passes false where the delete dialogs pass true.
     */
    public void showNoInternetConfirm(ConfirmCallback confirmCallback) {
        super.showConfirmDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_no_internet_connection_message,
                R.string.string_fragment_letter_edit_alertdialog_ok,
                false,
                confirmCallback);
    }

    /**
     * Same title and message as showNoInternetConfirm, but with no button label or callback.
     */
    public void showNoInternetError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_no_internet_connection_message);
    }


    public void showMoveOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_no_internet_connection_message_move);
    }

    public void showDeleteDocumentOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_delete_document_dialog_message_offline);
    }

    public void showDeleteFoldersOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_delete_folders_documents_dialog_message_offline);
    }

    public void showDeleteFolderOfflineError() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.safe_delete_folder_dialog_message_offline);
    }

    public void showDeleteDocumentDialog(final ThreeWayCallback confirmCallback) {

        // Passes 0 where other methods pass a title resource, then the message, delete and cancel
        // labels and the ThreeWayCallback.
        super.showDialogWithActions(
                0,
                R.string.safe_delete_document_dialog_message,
                R.string.string_fragment_folder_content_alertdialog_delete_delete,
                R.string.string_fragment_folder_content_alertdialog_delete_cancel,
                true,
                confirmCallback
        );
    }

    public void showDeleteFolderDialog(final ThreeWayCallback confirmCallback, boolean hasContent) {
        // A folder with content gets the message that mentions its content, an empty folder the
        // plain delete message.
        int messageResId = hasContent ?
                R.string.safe_delete_folder_with_content_dialog_message :
                R.string.safe_delete_folder_dialog_message;

        super.showDialogWithActions(
                0,
                messageResId,
                R.string.string_fragment_folder_content_alertdialog_delete_delete,
                R.string.string_fragment_folder_content_alertdialog_delete_cancel,
                true,
                confirmCallback
        );
    }

    public void showDeleteFoldersDialog(final ThreeWayCallback confirmCallback, boolean hasFolders, boolean hasDocuments) {

        // The message depends on both flags: folders and documents give the combined text, folders
        // alone the folders text, documents alone the documents text.
        int messageResId;
        if (hasFolders) {
            messageResId = hasDocuments ?
                    R.string.safe_delete_folders_and_documents_dialog_message :
                    R.string.safe_delete_folders_dialog_message;
        } else if (hasDocuments) {
            messageResId = R.string.safe_delete_documents_dialog_message;
        } else {
            // With neither flag set there is nothing to delete, so the call fails with
            // IllegalArgumentException before any dialog is shown.
            throw new IllegalArgumentException("There are no Folders or Documents to delete");
        }

        super.showDialogWithActions(
                0,
                messageResId, // message
                R.string.string_fragment_folder_content_alertdialog_delete_delete,
                R.string.string_fragment_folder_content_alertdialog_delete_cancel,
                true,
                confirmCallback
        );
    }

    public void showGenericError(final ConfirmCallback confirmCallback) {
        // Passes retry and cancel labels, with 0 in the title position, and hands confirmCallback
        // on.
        super.showConfirmDialogRanged(
                0,
                R.string.safe_generic_error_dialog_message,
                R.string.safe_generic_error_dialog_retry,
                R.string.safe_generic_error_dialog_cancel,
                true,
                confirmCallback
        );
    }


    /**
     * Wraps a DialogActionListener in the ConfirmCallback the helper expects; the view, item and
     * position arguments are always null and 0, and a null listener makes both buttons do nothing.
     */
    @Override
    public void showListDialog(int message, final DialogActionListener listener) {
        super.showConfirmWithTitle(message, 0, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onPrimaryAction(null, null, 0, 0);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancelAction(null, null, 0, 0);
                }
            }
        });
    }

    @Override
    public void showListDialogWithTitle(int title, int message, final DialogActionListener listener) {
        // Same wrapping with a separate title, but here listener is used without a check, so it
        // must not be null.
        super.showConfirmWithTitle(
                title, message, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        listener.onPrimaryAction(null, null, 0, 0);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancelAction(null, null, 0, 0);

                    }
                });
    }

    public void showCameraPermissionError() {
        super.showMessageDialog(R.string.safe_need_camera);
    }


    public void showOfflineRenameError() {
        // A confirm dialog with an OK label whose button press is not reported anywhere, through
        // noCallback.
        super.showConfirmDialog(
                R.string.string_fragment_folder_content_errormessage_no_connection,
                R.string.safe_rename_document_dialog_message_offline,
                R.string.string_fragment_folder_content_alterdialog_delete_server_letter_notdeletable_ok, true, noCallback
        );
    }

    public void showOutOfMemoryError() {
        super.showMessageDialog(R.string.safe_gini_out_of_memory_error);
    }

    public void showReplaceConfirm(ConfirmCallback confirmCallback) {
        // Title, message and both button labels come from the replace resources; confirmCallback
        // is handed on with them.
        super.showConfirmDialogRanged(
                R.string.safe_really_replace_dialog_title,
                R.string.safe_really_replace_dialog_message,
                R.string.safe_really_replace_dialog_positive,
                R.string.safe_really_replace_dialog_negative,
                true,
                confirmCallback);
    }

    public void showMoveFeatureOffline() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.dialog_offline_at_feature_start_move_batch_feature_folders_documents_message);
    }

    public void showMoveActionOffline() {
        super.showPlainDialog(
                R.string.safe_no_internet_connection_title,
                R.string.dialog_offline_at_move_action_move_batch_feature_folders_documents_message);
    }

    public void showShareFolderError(ConfirmCallback confirmCallback) {

        // Uses the simple confirm helper so confirmCallback is handed on along with the
        // share-folder message.
        super.showSimpleConfirm(R.string.safe_dialog_error_share_folder, confirmCallback);
    }
}
