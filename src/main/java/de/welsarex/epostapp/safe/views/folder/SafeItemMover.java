package de.welsarex.epostapp.safe.views.folder;

import de.welsarex.safe.R;

import java.util.List;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Label;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.fileops.FileMover;
import de.welsarex.epostapp.safe.operations.FolderCreator;
import de.welsarex.epostapp.safe.views.folder.move.FolderPickerDialog;
import de.welsarex.epostapp.safe.views.folder.move.FolderSelectionListener;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.tools.ConnectivityChecker;

public class SafeItemMover {

    /** Callback notified when a document move finished */
    private MoveCallback callback;

    /** Folder used for moving folders */
    FolderCreator folderMover;

    /** Additional file mover */
    FileMover documentMover;

    /** Folder picker used to show dialog with choice of target */
    FolderPickerDialog folderChooser;

    /** FolderManager used to point actions in special folders */
    FolderStore folderRepository;

    /** Dialog for showing errors and ability to choose actions */
    FolderErrorDialogs dialogManager;

    /** Support class for showing messages based on error or success */
    Toaster toaster;

    EventBusHelper eventBus;

    BaseActivity activity;

    DocumentStore documentRepository;

    ConnectivityChecker connectionChecker;

    /** The source folder from which the uid came */
    String sourceUid;

    // Start to move folder
    public void startFolderMove(final String uid, String sourceUid) {
        // Get all folders from safeFolderRepository and show picker
        this.sourceUid = sourceUid;
        if (connectionChecker.getConnected()) {
            showFolderPicker(uid, folderRepository.getAllFolders());
        } else {
            showConnectionError();
        }
    }

    /**
     * Start to move document
     *
     * @param uid UID of document which gets moved
     */
    public void startDocumentMove(final String uid, String sourceUid) {
        // A plain move carries no callback.
        startMoveWithCallback(uid, sourceUid, null);
    }

    /**
     * Start to move document
     *
     * @param uid          UID of document which gets moved
     * @param sourceUid    UID of source folder
     * @param moveCallback Callback notified when the move finished
     */
    public void startMoveWithCallback(final String uid, String sourceUid, MoveCallback moveCallback) {
        this.sourceUid = sourceUid;
        this.callback = moveCallback;
        if (connectionChecker.getConnected()) {
            showDocumentPicker(uid, folderRepository.getAllFolders());
        } else {
            showConnectionError();
        }
    }

    /**
     * Moves the document to given folder uid, shows several error messages based on Move Result
     *
     * @param uid       UID of document which gets moved
     * @param folderUid UID of target folder
     */
    protected void moveDocumentToFolder(String uid, String folderUid) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        FileMover.MoveResult result = documentMover.move(uid, folderUid);
        if (result.success) {
            // The local store is updated only after the mover reports success, so a failed move
            // leaves local data unchanged.
            documentRepository.moveToFolder(uid, folderUid);
            // A Label event with null is posted so label-based views refresh after the move.
            eventBus.postEvent(new Label(null));
            notifyMoved();
            finishDocumentMove();
        } else {
            handleDocumentError(result);
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Moves the folder to given target, shows any errors after
     *
     * @param uid       UID of folder which should be moved
     * @param folderUid UID of target folder
     */
    protected void moveFolderToFolder(String uid, String folderUid) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        FolderCreator.CreateFolderResult result = folderMover.createFolder(uid, folderUid);
        if (result.success) {
            // The local folder record is moved only after the mover reports success.
            folderRepository.moveFolder(uid, folderUid);

            notifyMoved();
            showFolderMovedToast();
        } else {
            handleFolderError(result);
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Finish document move action - success toast + callback
     */
    private void finishDocumentMove() {
        showDocumentMovedToast();
        // The callback is optional; without one the move still ends with its toast.
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Shared notify after move
     */
    private void notifyMoved() {
        activity.getContentResolver().notifyChange(ServiceDocumentTable.CONTENT_URI, null);
        eventBus.postEvent(new Change(sourceUid, Change.ChangeType.MOVED));
    }

    /**
     * Shows a toast for successful move
     */
    protected void showDocumentMovedToast() {
        toaster.showToast(activity, R.string.safe_toast_document_moved);
    }

    /**
     * Shows a toast for successful move folder
     */
    protected void showFolderMovedToast() {
        toaster.showToast(activity, R.string.safe_toast_folder_moved);
    }

    /**
     * Shows toast for an unknown error
     */
    protected void showUnknownError() {
        toaster.showToast(activity, R.string.safe_toast_document_moved_unknown_error);
    }

    /** Shows an error, if the requested file wasn't found */
    protected void showFileNotFoundError() {
        // A missing document still posts a MOVED event so the source list refreshes and drops the
        // stale entry.
        eventBus.postEvent(new Change(sourceUid, Change.ChangeType.MOVED));
        toaster.showToast(activity, R.string.safe_toast_document_moved_file_not_found_error);
    }

    /**
     * Show errors based on move operation
     *
     * @param result Move result
     */
    private void handleDocumentError(FileMover.MoveResult result) {
        switch (result.failure) {
            case DOCUMENTNOTFOUND:
                showFileNotFoundError();
                // Together with the event above, the MOVED event is posted twice for this case.
                notifyMoved();
                break;
            // A wrong target folder gives the same toast as an unknown error.
            case WRONGTARGETFOLDER:
                showUnknownError();
                break;
            case CONFLICT:
                dialogManager.showMoveDocumentExists();
                break;
            case UNKNOWN:
            default:
                showUnknownError();
                break;
        }
    }

    /**
     * Shows errors based on create folder result
     *
     * @param result Create folder result
     */
    private void handleFolderError(FolderCreator.CreateFolderResult result) {
        switch (result.error) {
            case INVALIDTARGETFOLDER:
                dialogManager.showMoveFolderInvalidTarget();
                break;
            case FOLDERNOTFOUND:
                dialogManager.showMoveFolderTargetNotFound();
                break;
            case CONFLICT:
                dialogManager.showMoveFolderExists();
                break;
            case UNKNOWN:
            default:
                showUnknownError();
                break;
        }
    }

    /**
     * Shows up the folder picker with given folders, executes folder move
     * @param uid UID of source folder
     * @param folders Given folder for picker
     */
    private void showFolderPicker(final String uid, List<SortItem> folders) {
        folderChooser.setHost(activity);
        folderChooser.show(folders, R.string.safe_move_choose_folder_dialog_button_save, new FolderSelectionListener() {
            @Override
            public void onFolderSelected(String targetFolderUid) {
                // Connectivity is checked again after picking because the network may drop while
                // the picker is open.
                if (connectionChecker.getConnected()) {
                    SafeItemMover.this.moveFolderToFolder(uid, targetFolderUid);
                } else {
                    showConnectionError();
                }
            }

            @Override
            public void onCancelled() {
            }
        }, uid);
    }

    /**
     * Shows up the folder picker with given folders, executes document move
     * @param uid UID of source document
     * @param folders Given folder for picker
     */
    private void showDocumentPicker(final String uid, List<SortItem> folders) {
        folderChooser.setHost(activity);
        folderChooser.show(folders, R.string.safe_move_choose_folder_dialog_button_save, new FolderSelectionListener() {
            @Override
            public void onFolderSelected(String targetFolderUid) {
                if (connectionChecker.getConnected()) {
                    SafeItemMover.this.moveDocumentToFolder(uid, targetFolderUid);
                } else {
                    showConnectionError();
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Use dialog to show connection error
     */
    private void showConnectionError() {
        dialogManager.setHost(activity);
        dialogManager.showMoveOfflineError();

    }

    /**
     * Closing listener
     */
    public interface MoveCallback {

        /** Triggered when move finished */
        void onFinished();
    }
}
