/*
 * Deletes a stored document only after the user confirms, and checks connectivity both before the
 * dialog opens and again when the first button is chosen. confirmDelete records the folder id and
 * opens the dialog. The dialog's first callback runs deleteDocument, which asks the access
 * checker, removes the local record, notifies observers of the service document table URI, and
 * posts a Change event and a Title event. When offline at either point, an offline error dialog is
 * shown instead. A failed access check shows a toast only for the UNKNOWN error.
 */
package de.welsarex.epostapp.safe.views.document;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Title;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.safe.fileops.DocumentAccessChecker;
import de.welsarex.epostapp.safe.fileops.DocumentAccessChecker.AccessCheckResult;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

public class DocumentDeleter {

    BaseActivity activity;
    Toaster toaster;
    DocumentStore documentStorage;
    EventBusHelper eventBus;
    DocumentAccessChecker documentRepository;
    ConnectivityChecker networkStatus;
    FolderErrorDialogs dialogs;

    /**
     * Written only on the online branch of confirmDelete, so an offline call leaves the value from
     * an earlier confirmation in place.
     */
    private String pendingFolderUid;

    public void confirmDelete(final String documentUid, final String folderUid) {
        if (networkStatus.getConnected()== true) {
            pendingFolderUid = folderUid;
            showDeleteConfirmation(documentUid);
        } else {
            finishWithDialog();
        }
    }

    protected void deleteDocument(final String documentUid) {
        // The increment here and the decrement at the end bracket the check and the deletion, so a
        // test idling resource sees this work as busy.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        AccessCheckResult result = documentRepository.check(documentUid);
        if (result.success) {
            documentStorage.deleteByDocumentUid(documentUid);
            // Tells content observers registered on the table URI that rows changed after the
            // record is removed.
            activity.getContentResolver().notifyChange(ServiceDocumentTable.CONTENT_URI, null);
            // pendingFolderUid is the one stored by the latest confirmDelete call.
            eventBus.postEvent(new Change(pendingFolderUid, Change.ChangeType.DELETED));
            eventBus.postEvent(new Title(documentUid));
            showToast(R.string.safe_toast_document_deleted);
        } else {
            showDeleteError(result);
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private void showDeleteError(AccessCheckResult result) {
        // Every other error kind returns silently, and only UNKNOWN leads to a toast.
        if (result.error == AccessCheckResult.AccessError.UNKNOWN) {
            showToast(R.string.safe_toast_document_deleted_unknown_error);
        }
    }

    protected void showToast(int messageResId) {
        toaster.showToast(activity, messageResId);
    }

    private void showDeleteConfirmation(final String documentUid) {
        dialogs.setHost(activity);
        dialogs.showDeleteDocumentDialog(new ThreeWayCallback() {

            @Override
            public void onFirst() {
                // Connectivity is checked again here because the network can drop while the dialog
                // is open.
                if(networkStatus.getConnected()==true) {
                    deleteDocument(documentUid);
                } else {
                    finishWithDialog();
                }
            }

            // The second and third choices do nothing, so the document is left in place.
            @Override
            public void onSecond() {
            }

            @Override
            public void onThird() {
            }
        });
    }

    private void finishWithDialog() {
        dialogs.setHost(activity);
        dialogs.showDeleteDocumentOfflineError();
    }

}
