/*
 * Deletes a batch of folders and documents after the user confirms, then refreshes observers and
 * reports the outcome. execute stores the batch in fields and, when online, shows a confirmation
 * dialog whose first button leads to startDelete. startDelete checks connectivity again and then
 * calls performDelete. performDelete shows a progress dialog, deletes through the router, and then
 * refreshes the content URIs and posts a Change event before showing a toast chosen by the
 * outcome. Offline at either check, the user gets an offline error dialog instead. The dependency
 * fields are filled by a subclass, and every step after execute reads the same three stored batch
 * fields.
 */
package de.welsarex.epostapp.safe.views.folder;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Sentinel;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialogs.UploadDialogHelper;
import de.welsarex.epostapp.safe.routing.FileRouter;
import de.welsarex.epostapp.storage.provider.safeservice.FolderTable;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;

public class DeleteBatchFeature {

    /**
     * These collaborators are package-visible and filled by a subclass before execute is called;
     * activity stays unset if the subclass gets a context that is not a BaseActivity.
     */
    BaseActivity activity;
    EventBusHelper eventBus;
    Toaster notifier;
    FolderErrorDialogs dialogController;
    ConnectivityChecker connectivityChecker;
    UploadDialogHelper progressDialog;
    FileRouter batchDeleter;

    /**
     * Overwritten on each execute and read by every later step, so a second execute before the
     * user confirms changes which batch the open dialog deletes.
     */
    private String[] folderIds;
    private String[] documentIds;
    private String parentFolderId;


    /**
     * Both arrays must be non-null because their lengths are read. If both are empty, the offline
     * path throws IllegalArgumentException at once; the online path throws only when a toast is
     * picked after the delete.
     */
    public void execute(final String[] folderIds, final String[] documentIds, String parentFolderId) {
        storeArguments(folderIds, documentIds, parentFolderId);

        // Offline, no confirmation is asked; the matching offline error dialog is shown straight
        // away.
        if (connectivityChecker.getConnected()) {
            showConfirmation();
        } else {
            confirmDelete();
        }
    }

    private void storeArguments(String[] folderIds, String[] documentIds, String parentFolderId) {
        this.folderIds = folderIds;
        this.documentIds = documentIds;
        this.parentFolderId = parentFolderId;

        // The dialog host is set here so that any dialog from either branch of execute has an
        // activity to attach to.
        dialogController.setHost(activity);
    }

    /**
     * Despite its name, this only shows an offline error. For example, 2 folders and 0 documents
     * gives showDeleteFolderOfflineError, while 2 folders and 3 documents gives
     * showDeleteFoldersOfflineError.
     */
    private void confirmDelete() {

        boolean folderAvailable = folderIds.length > 0;
        boolean documentAvailable = documentIds.length > 0;

        if (folderAvailable) {
            if (documentAvailable) {
                dialogController.showDeleteFoldersOfflineError();
            } else {
                dialogController.showDeleteFolderOfflineError();
            }
        } else if (documentAvailable) {
            dialogController.showDeleteDocumentOfflineError();
        } else {
            throw new IllegalArgumentException("There are no Folders or Documents to delete");
        }
    }

    private void showConfirmation() {

        boolean folderAvailable = folderIds.length > 0;
        boolean documentAvailable = documentIds.length > 0;

        // Both flags are passed so the dialog can word itself for folders, documents or both; only
        // the listener's first button leads to a delete.
        dialogController.showDeleteFoldersDialog(new ConfirmListener(), folderAvailable, documentAvailable);

    }

    /**
     * Connectivity is checked again because the connection can drop while the confirmation dialog
     * is open. The Sentinel event is posted before the delete begins.
     */
    protected void startDelete() {

        if (connectivityChecker.getConnected()) {
            eventBus.postEvent(new Sentinel());
            performDelete();
        } else {
            confirmDelete();
        }
    }

    protected void performDelete() {
        // Increments the shared idling counter for the length of the delete; the matching
        // decrement is the last step of this method.
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        progressDialog.show("", activity.getStringRes(R.string.safe_delete_batch_progress));

        // The route call returns only when the deletes have finished, so the progress dialog stays
        // up for that whole time. An empty result counts as success, and any other result goes to
        // handleFailure.
        FileRouter.RouteResult result = batchDeleter.route(folderIds, documentIds);

        progressDialog.dismiss();

        if (result.empty) {

            // Observers are notified before the toast, so the list can reload while the message is
            // shown.
            notifyChanges();

            showSuccessToast();

        } else { // handle error

            handleFailure();
        }

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Both branches notify observers; connectivity only picks the toast. Still online means an
     * unknown error, and offline means a no-connection message.
     */
    private void handleFailure() {
        if (connectivityChecker.getConnected()) {

            notifyChanges();

            showUnknownErrorToast();

        } else {
            notifyChanges();

            showNoConnectionToast();
        }
    }

    /**
     * Picks the message with the same folder/document rules as the other two toast methods; for
     * example, 0 folders and 4 documents gives the documents-deleted text. It is protected so a
     * subclass can move the toast to the main thread.
     */
    protected void showSuccessToast() {
        int messageId;

        boolean folderAvailable = folderIds.length > 0;
        boolean documentAvailable = documentIds.length > 0;

        if (folderAvailable) {
            if (documentAvailable) {
                messageId = R.string.safe_toast_folders_and_documents_deleted;
            } else {
                messageId = R.string.safe_toast_folders_deleted;
            }
        } else if (documentAvailable) {
            messageId = R.string.safe_toast_documents_deleted;
        } else {
            throw new IllegalArgumentException("There are no Folders or Documents to delete");
        }
        notifier.showToast(activity, messageId);
    }

    protected void showNoConnectionToast() {
        int messageId;

        boolean folderAvailable = folderIds.length > 0;
        boolean documentAvailable = documentIds.length > 0;

        if (folderAvailable) {
            if (documentAvailable) {
                messageId = R.string.safe_toast_folders_and_documents_delete_error_no_connection;
            } else {
                messageId = R.string.safe_toast_folders_delete_error_no_connection;
            }
        } else if (documentAvailable) {
            messageId = R.string.safe_toast_documents_delete_error_no_connection;
        } else {
            throw new IllegalArgumentException("There are no Folders or Documents to delete");
        }
        notifier.showToast(activity, messageId);
    }

    protected void showUnknownErrorToast() {
        int messageId;

        boolean folderAvailable = folderIds.length > 0;
        boolean documentAvailable = documentIds.length > 0;

        if (folderAvailable) {
            if (documentAvailable) {
                messageId = R.string.safe_toast_folders_and_documents_delete_error_unknown;

            } else {
                messageId = R.string.safe_toast_folders_delete_error_unknown;
            }
        } else if (documentAvailable) {
            messageId = R.string.safe_toast_documents_delete_error_unknown;
        } else {
            throw new IllegalArgumentException("There are no Folders or Documents to delete");
        }
        notifier.showToast(activity, messageId);
    }

    /**
     * Both the document and the folder content URIs are notified so cursors on either table
     * reload. The Change event names the parent folder, not the deleted items.
     */
    private void notifyChanges() {

        activity.getContentResolver().notifyChange(ServiceDocumentTable.CONTENT_URI, null);
        activity.getContentResolver().notifyChange(FolderTable.CONTENT_URI, null);
        eventBus.postEvent(new Change(parentFolderId, Change.ChangeType.DELETED));
    }


    /**
     * Only the first button of the three-way dialog starts the delete; the second and third leave
     * the batch untouched.
     */
    private class ConfirmListener implements ThreeWayCallback {

        @Override
        public void onFirst() {
            startDelete();
        }

        @Override
        public void onSecond() {
            // nop
        }

        @Override
        public void onThird() {
            // nop
        }
    }
}
