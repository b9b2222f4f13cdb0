package de.welsarex.epostapp.safe.views.folder;

import android.support.v4.app.FragmentTransaction;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.fileops.DocumentAccessChecker;
import de.welsarex.epostapp.safe.fileops.FileMover;
import de.welsarex.epostapp.safe.fileops.FolderSyncer;
import de.welsarex.epostapp.safe.operations.FolderCreator;
import de.welsarex.epostapp.safe.views.document.dialogs.InjectedReplaceDocumentDialog;
import de.welsarex.epostapp.safe.views.document.dialogs.ReplaceDocumentDialog;
import de.welsarex.epostapp.safe.views.folder.move.FolderPickerDialog;
import de.welsarex.epostapp.safe.views.folder.move.FolderSelectionListener;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.util.Preconditions;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.CursorUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MoveBatchBase {

    /** Dialog for showing errors and ability to choose actions */
    FolderErrorDialogs dialogManager;

    /** Folder used for moving folders */
    FolderCreator folderMover;

    /** Folder used for moving documents */
    FileMover documentMover;

    /** FolderManager used to point actions in special folders */
    FolderStore folderRepository;

    /** Service document repository */
    DocumentStore documentCursorProvider;

    /** Folder sync component */
    FolderSyncer folderMoveChecker;

    /** Cleans up the existing document replaced on conflict */
    DocumentAccessChecker fileCleaner;

    /** Cursor closer */
    CursorUtils cursorCloser;

    /** Toaster to show message to user */
    Toaster toaster;

    /** Provides internet connection check os offline/online */
    ConnectivityChecker connectionChecker;

    /** Picker to choose the target folder */
    FolderPickerDialog folderChooser;

    /** Dialog to show loading */
    private ProgressDialogFragment loadingDialog;

    /** Queue of all unprocessed document uids */
    Queue<String> pendingDocuments;

    /** Event bus to post the move result */
    EventBusHelper eventBus;

    /** The activity to be passed to the dialog manager */
    BaseActivity activity;

    /** Event uid can be from document or folder - but only one of them too */
    String eventUid;

    /** The selected folder uid, where documents goes into */
    String targetFolderUid;

    /** Selected uids of documents */
    private String[] documentUids;

    /** Selected uids of folders */
    private String[] folderUids;

    /** Helper counter for folders moved */
    private int movedFolderCount;

    /** Helper counter for documents moved */
    private int movedDocumentCount;

    /** Replace policy for conflict handling for all cases */
    private ReplaceDocumentDialog.ReplaceOption conflictPolicy = ReplaceDocumentDialog.ReplaceOption.UNKNOWN;

    /**
     * Starts the batch operation - moves folders first and moves each given document to
     * processing queue. All container states are manipulated.
     *
     * @param folderUids   Uids of folders
     * @param documentUids Uids of basic documents
     * @param eventUid     Given uid of moved container
     */
    public void moveItems(String[] folderUids, String[] documentUids, String eventUid) {
        // All per-batch state is reset first so an apply-to-all choice or counts from an earlier
        // batch never leak into this one.
        conflictPolicy = ReplaceDocumentDialog.ReplaceOption.UNKNOWN;
        movedFolderCount = 0;
        movedDocumentCount = 0;
        this.folderUids = folderUids;
        this.documentUids = documentUids;

        // Offline exits before the precondition and picker, so two empty arrays do not throw when
        // the device is offline.
        if (!connectionChecker.refreshConnectivity()) {
            dialogManager.showMoveFeatureOffline();
            return;
        }

        // At least one folder or document is required; both empty throws.
        Preconditions.checkState(documentUids.length > 0 || folderUids.length > 0,
                "Missings documents or folders");

        this.eventUid = eventUid;

        //Show dialog with all folders to select a target
        List<SortItem> destinations = folderRepository.getAllFolders();

        // A mutable copy is queued; processQueue polls it one item at a time and clears it to
        // abort the rest.
        pendingDocuments = new LinkedList<>(Arrays.asList(documentUids));

        folderChooser.setHost(activity);
        folderChooser.show(destinations, R.string.safe_move_choose_folder_dialog_button_save,
                new FolderSelectionListener() {
                    @Override
                    public void onFolderSelected(String uid) {
                        // Show loading
                        showLoadingDialog("Verschieben", activity.getString(R.string
                                .safe_download_progress_dialog_message));
                        // Target is stored before the check below, so an empty uid throws with the
                        // loading dialog already shown.
                        targetFolderUid = uid;

                        Preconditions.checkNotEmpty(uid, "Missing folderUid");
                        moveDocuments();
                    }

                    @Override
                    public void onCancelled() {
                    }
                }, folderUids);
    }

    /**
     * This method starts the actual move process of documents.
     */
    void moveDocuments() {
        // The target is synced first so the conflict checks during the moves see its current
        // content.
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        // Sync target folder before continue
        folderMoveChecker.sync(targetFolderUid);

        // Move all given folders first
        for (String folderUid : folderUids) {
            FolderCreator.CreateFolderResult result = folderMover.createFolder(folderUid, targetFolderUid);
            if (result.success) {
                movedFolderCount++;
            } else {
                // A failed folder move only stops the batch when the device is offline; other
                // failures are skipped and simply not counted.
                if (!connectionChecker.refreshConnectivity()) {
                    dialogManager.showMoveActionOffline();
                    // Clearing pending documents makes processQueue go straight to the summary, so
                    // the finish event is still posted.
                    pendingDocuments.clear();
                    break;
                }
            }
        }

        // Documents are moved only after all folders, whatever their outcome.
        processQueue();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Process the complete queue in a non-blocking manner,
     * async operations: loading / dialog shows. Takes first document from queue and moves it.
     * All container are manipulated after operation.
     */
    void processQueue() {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // An empty queue yields null, which is the only exit that hides the loading dialog, shows
        // the summary and posts MOVED.
        String currentDocumentUid = pendingDocuments.poll();

        // Exit if nothing left on queue
        if (currentDocumentUid == null) {

            // Show summary toast
            hideLoadingDialog();
            showSummaryToast();

            // Post move action
            eventBus.postEvent(new Change(eventUid, Change.ChangeType.MOVED));
            CountingIdlingResource.getInstance().decrement(Logs.getTag());
            return;
        }

        // When offline the queue is cleared and the summary path is triggered, and the current
        // document is not moved.
        if (!connectionChecker.refreshConnectivity()) {
            dialogManager.showMoveActionOffline();
            pendingDocuments.clear();
            processQueue();
            CountingIdlingResource.getInstance().decrement(Logs.getTag());
            return;
        }

        FileMover.MoveResult localDocumentMoved = documentMover.move(currentDocumentUid, targetFolderUid);
        if (localDocumentMoved.success) {
            movedDocumentCount++;
            // Each item schedules the next, so the queue is walked one step at a time; in the
            // subclass each step is a separate background task.
            processQueue();
        } else {
            // Check for conflict dialog
            if (localDocumentMoved.failure == FileMover.MoveResult.MoveFailure.CONFLICT) {
                DocumentCursor cursor = documentCursorProvider.getDocumentByUid
                        (currentDocumentUid);
                // The cursor is read for the name of the document being moved, which is shown in
                // the conflict dialog and used to find the existing copy in the target.
                cursor.moveToNext();
                String fileName = cursor.getName();

                // Keep or replace
                if (conflictPolicy != ReplaceDocumentDialog.ReplaceOption.UNKNOWN) {
                    applyConflictChoice(currentDocumentUid, conflictPolicy, fileName, false);
                } else {
                    resolveConflict(currentDocumentUid, fileName);
                }

                // Cleanup opened cursor
                cursorCloser.closeQuietly(cursor);
            } else {
                processQueue();
            }
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * This displays a dialog in which the user can choose how to handle a filename conflict
     * between the file to be moved and a file already existing in the target folder
     * @param fileUid the uid of the file to be moved
     * @param fileName the name of the file to be moved
     */
    protected void resolveConflict(final String fileUid, final String fileName) {
        // The loading dialog is hidden so the conflict dialog is not covered while it waits for
        // the user.
        hideLoadingDialog();
        final ReplaceDocumentDialog dialog = InjectedReplaceDocumentDialog.builder()
                .folderName(fileName)
                .build();

        dialog.setListener(new ReplaceDocumentDialog.ReplaceOptionListener() {
            @Override
            public void onOptionChosen(ReplaceDocumentDialog.ReplaceOption chosenOption,
                                       boolean applyToAll) {
                dialog.dismiss();

                // Check if dialog result says replace or keep document,
                // ensure that connectivity is given
                if (!connectionChecker.refreshConnectivity() &&
                        (chosenOption == ReplaceDocumentDialog.ReplaceOption.KEEP || chosenOption ==
                                ReplaceDocumentDialog.ReplaceOption.REPLACE)) {
                    hideLoadingDialog();
                    pendingDocuments.clear();
                    // This path neither calls processQueue nor posts MOVED, so the batch stops
                    // here with no summary.
                    dialogManager.showMoveActionOffline();
                } else {
                    applyConflictChoice(fileUid, chosenOption, fileName, applyToAll);
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "replace_options_dialog");
    }

    /**
     * Applies the choice of how to handle filename conflicts.
     * @param fileUid the uid of the file to be moved
     * @param replaceOption the specified conflict mode
     * @param fileName the name of the file to be moved
     * @param applyToAll whether to apply this choice to all following conflicts or not
     */
    protected void applyConflictChoice(String fileUid, ReplaceDocumentDialog.ReplaceOption replaceOption,
                                       String fileName, boolean applyToAll) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // With applyToAll the option becomes the policy that processQueue uses for every later
        // conflict in this batch.
        if (applyToAll) {
            conflictPolicy = replaceOption;
        }

        switch (replaceOption) {
            case KEEP:
                keepDocument(fileUid);
                break;
            case REPLACE:
                replaceDocument(fileUid, fileName);
                break;
            case ABORT:
                // ABORT drops all remaining documents; the processQueue call below then finds the
                // queue empty and shows the summary.
                pendingDocuments.clear();
                break;
            default:
                break;
        }

        // Process next queue entry
        processQueue();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Moves the document with the conflicting file name to the target folder, keeping
     * the existing one.
     * @param documentUid the uid of the file to be moved
     */
    private void keepDocument(String documentUid) {
        // The true flag asks the mover to keep the existing document; a failure only stops the
        // batch when offline.
        FileMover.MoveResult moved = documentMover.moveDocument(documentUid, targetFolderUid, true);
        if (moved.success) {
            movedDocumentCount++;

        } else if (!connectionChecker.refreshConnectivity()) {
            pendingDocuments.clear();
        }
    }

    /**
     * Replaces the existing document with the conflicting name by the moved one.
     *
     * @param s           uid
     * @param currentName name
     */
    protected void replaceDocument(String s, String currentName) {
        // Look up the existing document in the target folder
        long folderId = folderRepository.getIdByUid(targetFolderUid);
        String uid = documentCursorProvider.findDocumentUid(folderId, currentName);

        // The existing document is processed by fileCleaner before the move so the moved one can
        // take its place.
        fileCleaner.check(uid);

        FileMover.MoveResult moved = documentMover.move(s, targetFolderUid);
        if (moved.success) {
            movedDocumentCount++;
        } else if (!connectionChecker.refreshConnectivity()) {
            pendingDocuments.clear();
        }
    }

    /**
     * Shows the loading dialog in a non-blocking manner
     *
     * @param title      Title of the progress
     * @param dialogText Text shown inside progress
     */
    public void showLoadingDialog(String title, String dialogText) {
        // While the activity is paused no fragment transaction is started, so loadingDialog may
        // stay null or hold an older dialog.
        if (!activity.isPausedState()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            loadingDialog = ProgressDialogFragment.newInstance(title, dialogText);
            loadingDialog.setCancelable(false);
            loadingDialog.show(transaction, "Loading dialog");
        }
    }

    /**
     * Hides the loading dialog in non-blocking manner
     */
    public void hideLoadingDialog() {
        // Null check covers batches where the loading dialog was never shown, for example when the
        // activity was paused.
        if (loadingDialog != null) {
            loadingDialog.dismissProgress();
        }
    }

    /**
     * Display summary toast with information about the balance of items to be moved from the previous state
     */
    private void showSummaryToast() {
        // The toast is chosen by what was requested, not by what succeeded; the moved counts sit
        // beside the requested totals, for example 2 of 3 documents.
        boolean movedDocument = documentUids.length > 0;
        boolean movedFolder = folderUids.length > 0;

        // Toast for folder / documents in one
        if (movedDocument && movedFolder) {
            // Argument order must match the format string: moved documents, total documents, moved
            // folders, total folders.
            toaster.showToast(R.string.toast_move_batch_feature_folders_and_documents,
                    movedDocumentCount, documentUids.length, movedFolderCount, folderUids.length);
        }

        // Toast for folder
        if (movedFolder && !movedDocument) {
            toaster.showToast(R.string.toast_move_batch_feature_folders, movedFolderCount, folderUids.length);
        }

        // Toast for documents
        if (movedDocument && !movedFolder) {
            toaster.showToast(R.string.toast_move_batch_feature_documents, movedDocumentCount, documentUids.length);
        }
    }
}
