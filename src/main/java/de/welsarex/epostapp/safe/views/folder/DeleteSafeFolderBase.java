package de.welsarex.epostapp.safe.views.folder;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.operations.DocumentContentChecker;
import de.welsarex.epostapp.safe.operations.SafeAccessChecker;
import de.welsarex.epostapp.safe.operations.SafeFolderDeleter;
import de.welsarex.epostapp.storage.provider.safeservice.FolderTable;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;

/**
 * Encapsulates the process of deleting a safe folder
 */
public class DeleteSafeFolderBase {

    /** Folder content checker */
    DocumentContentChecker folderStatusChecker;

    /** Folder deleter */
    SafeFolderDeleter folderDeleter;

    /** Folder manager */
    SafeAccessChecker safeFolderManager;

    /** Dialog for startup confirm */
    FolderErrorDialogs progressView;

    /** The activity to be passed to the dialog manager */
    BaseActivity activity;

    /** Toaster for showing messages based on result of operation */
    Toaster toaster;

    /** Event bus used to post the change */
    EventBusHelper eventBus;

    ConnectivityChecker connectionChecker;

    /** UID posted with the change event after deletion */
    private String folderUid;

    /**
     * Begins delete process of the folder with passed uid.
     *
     * @param safeFolderUid UID of folder which gets deleted
     * @param uid UID posted with the change event
     */
    public void deleteSafeFolder(String safeFolderUid, String uid) {
        // The idling counter is raised on entry and lowered on exit so test tooling sees this work
        // as busy; every path through the method must reach the matching decrement.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        this.folderUid = uid;
        // Connectivity is checked before reading content state, so an offline device gets the
        // no-connection dialog and never a confirm prompt.
        if (connectionChecker.getConnected()) {
            DocumentContentChecker.ContentState contentState = folderStatusChecker
                    .getContentState(safeFolderUid);
            // Any content state other than isEmpty or hasContent, including a check that could not
            // decide, ends in the generic error toast and no deletion.
            switch (contentState) {
                case isEmpty:
                    confirmDelete(safeFolderUid, false);
                    break;
                case hasContent:
                    confirmDelete(safeFolderUid, true);
                    break;
                default:
                    showGenericError();
                    break;
            }
        } else {
            showNoConnection();
        }
        // In the subclass this runs on a background thread and the confirm dialog is only posted
        // to the UI thread, so the counter can drop before the user answers.
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    protected void showGenericError() {
        showToast(R.string.safe_toast_generic_error);
    }

    /**
     * Starts the actual folder deletion
     */
    protected void deleteFolder(String uid) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // Access is checked right before deleting, not when the dialog opens, because the user may
        // wait a long time at the confirm prompt.
        SafeAccessChecker.AccessResult accessResult = safeFolderManager.checkAccess(uid);

        if (accessResult.success) {
            folderDeleter.deleteFolder(uid);
            // Observers of the folder table are notified after the delete so folder lists reload;
            // the event below carries the uid given to deleteSafeFolder, not the deleted folder's
            // uid.
            activity.getContentResolver().notifyChange(FolderTable.CONTENT_URI, null);
            eventBus.postEvent(new Change(folderUid, Change.ChangeType.DELETED));
            showToast(R.string.safe_toast_folder_deleted);
        } else {
            showDeleteError(accessResult);
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Uses the given access result to show an appropriate error message to the user
     * @param accessResult the result containing the error details
     */
    private void showDeleteError(SafeAccessChecker.AccessResult accessResult) {
        // Only the UNKNOWN access error shows a toast; every other error ends silently with no
        // message to the user.
        if (accessResult.error == SafeAccessChecker.AccessResult.AccessError.UNKNOWN) {
            showToast(R.string.safe_toast_folder_deleted_unknown_error);
        }
    }

    protected void showToast(int resId) {
        toaster.showToast(activity, resId);
    }

    /**
     * Start to confirm delete of folder
     */
    protected void confirmDelete(final String uid, boolean hasChildren) {
        // The host is set again each time because the activity reference can change between calls.
        progressView.setHost(activity);
        progressView.showDeleteFolderDialog(new ThreeWayCallback() {
            @Override
            public void onFirst() {
                // Connectivity is checked a second time on confirmation because the network may
                // have dropped while the dialog was open.
                if (connectionChecker.getConnected()) {
                    deleteFolder(uid);
                } else {
                    showNoConnection();
                }
            }

            @Override
            public void onSecond() {

            }

            @Override
            public void onThird() {
            }
        }, hasChildren);
    }

    protected void showNoConnection() {
        progressView.setHost(activity);
        progressView.showNoInternetError();
    }

}
