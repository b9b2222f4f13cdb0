/*
 * Uploads a batch of documents into one folder and records a status on each document for the final
 * report. start resets the run state and copies the list into a pending queue. A single document
 * goes through a naming dialog, or straight to upload when existing files are kept. Several
 * documents are drained by uploadRemaining, which stops at a name conflict until a keep, replace,
 * skip or abort choice arrives, either from the replace dialog or remembered from an earlier
 * apply-to-all answer. finishIfDone lets a drained run call finish at most once; error paths call
 * finish or the listener directly. A subclass must fill the package-private collaborator fields
 * before start.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Change.ChangeType;
import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.fileops.DocumentRenamer;
import de.welsarex.epostapp.safe.fileops.DocumentUpdater;
import de.welsarex.epostapp.safe.fileops.DocumentUploader;
import de.welsarex.epostapp.safe.fileops.FileUploader;
import de.welsarex.epostapp.safe.fileops.FolderCreator;
import de.welsarex.epostapp.safe.views.document.DocumentFileData;
import de.welsarex.epostapp.safe.views.document.DocumentFileData.DocumentFileStatus;
import de.welsarex.epostapp.safe.views.document.dialogs.CreateFolderPresenter;
import de.welsarex.epostapp.safe.views.document.dialogs.InjectedReplaceDocumentDialog;
import de.welsarex.epostapp.safe.views.document.dialogs.ReplaceDocumentDialog;
import de.welsarex.epostapp.safe.views.document.dialogs.ReplaceDocumentDialog.ReplaceOption;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.tools.ConnectivityChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Also acts as the progress dialog's cancel listener: showProgress passes this instance, and
 * onCancel only raises the aborted flag.
 */
public class UploadQueueController implements UploadProgressDialogBase.UploadCancelListener {
    BaseActivity activity;

    UploadProgressDialogBase uploadService;

    CreateFolderPresenter uploader;

    DocumentUploader uploadServiceImpl;

    FileUploader accessChecker;

    DocumentUpdater archiveService;

    DocumentRenamer replaceService;

    DocumentStore storageLookup;

    FolderStore versionStore;

    ConnectivityChecker connectivity;

    UploadErrorReporter view;

    UploadToastBase progressReporter;

    EventBusHelper eventBus;

    FolderErrorDialogs dialogs;

    UploadCompletionListener listener;

    /**
     * Size of the batch as given to start. It stays fixed while the queue shrinks, so it serves as
     * the progress maximum and as the base for computing currentIndex.
     */
    private int documentCount;

    /**
     * Copy of the batch that is polled one document at a time; emptying it, including through
     * clear after an invalid grant, ends the loop in uploadRemaining.
     */
    private Queue<DocumentFileData> pendingDocuments;

    /**
     * The caller's list. Its entries are the same objects as those in the queue, so statuses set
     * during the run appear here for reportResults and the completion listener.
     */
    private List<DocumentFileData> documents;

    private String folderId;

    /**
     * Remembered conflict choice. UNKNOWN means the user is asked for each conflict; any other
     * value is applied to later conflicts without a dialog.
     */
    private ReplaceDocumentDialog.ReplaceOption conflictResolution;
    private int currentIndex;
    /**
     * Set by the progress dialog's cancel or by an abort choice. From then on each document taken
     * from the queue is marked ABORTED instead of being uploaded.
     */
    private boolean aborted;
    /**
     * True once the queue has been drained; finishIfDone only finishes a run when this is set.
     */
    private boolean finished;
    private boolean keepExisting;
    /**
     * start, uploadDocumentTo and applyChoice all call finishIfDone, and this flag keeps those
     * calls from triggering finish more than once per run.
     */
    private boolean completionNotified;
    /**
     * Last replace dialog shown, kept so that reportResults can check whether it is still open.
     */
    private ReplaceDocumentDialog replaceDialog;

    /**
     * Closes each dialog this controller may have open: progress, naming, error reports and the
     * general dialogs. The queue and the flags are left unchanged.
     */
    public void cancel() {
        uploadService.dismiss();
        uploader.dismissDialog();
        view.dismissDialogs();
        dialogs.dismissDialog();
    }

    /**
     * Resets all per-run state first, so one controller can run several batches. finishIfDone
     * comes last because the single-document path may already have drained the work synchronously.
     */
    public void start(String folderId, List<DocumentFileData> documents, boolean keepExisting, UploadCompletionListener listener) {
        // The shared busy counter stays raised while the synchronous part of the run executes, and
        // is lowered after it.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        this.listener = listener;
        documentCount = documents.size();
        pendingDocuments = new LinkedList<>(documents);
        this.documents = documents;
        this.folderId = folderId;
        this.keepExisting = keepExisting;
        conflictResolution = ReplaceDocumentDialog.ReplaceOption.UNKNOWN;
        currentIndex = 0;
        aborted = false;
        completionNotified = false;
        finished = false;
        startUploading();
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
        finishIfDone();
    }

    protected void startUploading() {
        // An empty batch becomes a one-entry list holding a placeholder with
        // CLIENTFAILURE_GENERIC. reportResults then has one failed document to report instead of
        // an empty list.
        if((documents == null) || documents.isEmpty()) {
            documents = new ArrayList<>();
            DocumentFileData file = new DocumentFileData(null);
            file.status = DocumentFileStatus.CLIENTFAILURE_GENERIC;
            documents.add(file);
            finish();
            return;
        }
        // A single document takes its own path. With keepExisting off it first goes through the
        // naming dialog. With keepExisting on, KEEP is preset, so a name conflict takes the keep
        // path without asking.
        if(documents.size() == 1) {
            if(documents.get(0).sourceUri == null) {
                documents.get(0).status = DocumentFileStatus.CLIENTFAILURE_GENERIC;
                finish();
                return;
            }
            if(!keepExisting)
                startUpload(pendingDocuments.poll());
            else {
                conflictResolution = ReplaceOption.KEEP;
                uploadDocumentTo(folderId, pendingDocuments.poll());
            }
        } else
            uploadRemaining();
    }

    /**
     * Uploads queued documents in order and marks the run finished once the queue is empty. It
     * returns early when uploadDocument reports a conflict; the dialog answer or a remembered
     * choice then calls this method again to continue with the next document.
     */
    private void uploadRemaining() {
        ensureProgressShown();
        while(!pendingDocuments.isEmpty()) {
            if (!uploadDocument(pendingDocuments.poll()))
                return;
        }
        finished = true;
    }

    private boolean uploadDocument(DocumentFileData document) {
        // Position of the document just polled. With 3 documents the first poll leaves 2 pending,
        // giving 3 - (2 + 1) = 0, and the next gives 1. This relies on the document having already
        // been removed from the queue.
        currentIndex = documentCount - (pendingDocuments.size() + 1);
        updateProgress(currentIndex);
        // Aborted and offline documents get a status while the loop keeps going, so each remaining
        // document is still labelled.
        if(!aborted) {
            showProgressTitle(document.fileName);
            if(connectivity.getConnected()) {
                // On a conflict the caller's loop must stop: resolution either waits for the
                // dialog or has already continued the queue itself through uploadRemaining.
                if(uploadAndCheckConflict(document)) {
                    resolveConflict(document);
                    return false;
                }
                if(document.isSelected)
                    return true;
            } else
                markOffline(document);
        } else
            markAborted(document);
        return true;
    }

    private void showProgressTitle(String title) {
        uploadService.updateMessage(title);
    }

    /**
     * Shows the naming dialog for a single document; the upload only starts from the dialog's
     * callback. If the UI cannot show the dialog, the document fails and the run finishes at once.
     */
    protected void startUpload(DocumentFileData document) {
        if(!activity.isUiReady()) {
            document.status = DocumentFileStatus.CLIENTFAILURE_GENERIC;
            finish();
            return;
        }
        if(document.sourceUri != null)
            uploader.show(document.fileName, folderId, true, createUploadCallback(document));
        // without a source URI the document is only accepted through its plain text
        else if(org.apache.commons.lang3.StringUtils.isNotEmpty(document.plainText))
            uploader.show(document.fileName, folderId, true, createUploadCallback(document));
        else {
            document.status = DocumentFileStatus.CLIENTFAILURE_GENERIC;
            finish();
        }
    }

    private CreateFolderPresenter.View createUploadCallback(final DocumentFileData document) {
        return new CreateFolderPresenter.View() {
            @Override
            public void onFolderNameSelected(String folderName, boolean done) {
                // The chosen name replaces the file name, and the done flag is stored;
                // uploadDocumentTo later uses that flag to preset REPLACE for a conflict.
                document.fileName = folderName;
                document.isDone = done;
                uploadAfterNameChange(document);
            }

            @Override
            public void onCancel() {
                // Cancelling marks the document ABORTED and informs the listener directly, without
                // the progress update or the result report that finish would do.
                document.status = DocumentFileStatus.ABORTED;
                listener.onFinished(documents);
            }
        };
    }

    protected void uploadAfterNameChange(DocumentFileData document) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        uploadDocumentTo(folderId, document);
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Uploads one document outside the queue loop. When offline it shows the no-internet dialog
     * and informs the listener directly, which skips finish and its report.
     */
    public void uploadDocumentTo(String folderId, DocumentFileData document) {
        if(connectivity.getConnected()) {
            // With the done flag set, a name conflict is replaced without showing a dialog.
            if(document.isDone)
                conflictResolution = ReplaceOption.REPLACE;
            ensureProgressShown();
            // Marks the run finished right after this single document unless a conflict dialog
            // is still waiting for the user; the conflict choice then finishes the run.
            if(uploadDocument(document))
                finished = true;
            finishIfDone();
        } else {
            showNoInternet();
            markOffline(document);
            listener.onFinished(documents);
        }
    }

    public void showNoInternet() {
        dialogs.showNoInternetError();
    }

    /**
     * Returns true when the name is already taken, either in the local store, which is checked
     * first and involves no upload, or as a CONFLICT reported by the upload. Any other outcome is
     * written into the document status, and the method returns false.
     */
    private boolean uploadAndCheckConflict(DocumentFileData document) {
        if(storageLookup.existsInFolder(document.fileName, folderId))
            return true;
        DocumentUploader.UploadResult result = uploadServiceImpl.upload(document.sourceUri, document.fileName, folderId, document.lastModified, document.owner);
        // The server path is kept in contentType, and isSelected marks the content as already
        // uploaded, so a later keep or replace reuses it instead of uploading again.
        if(result.success) {
            document.isSelected = true;
            document.isLocal = true;
            document.status = DocumentFileStatus.SUCCESS;
            document.contentType = result.path;
        } else {
            boolean shouldCheck = false;
            switch (result.error) {
                // A server conflict keeps the uploaded path for the keep or replace step; no
                // status is set until the choice is applied.
                case CONFLICT:
                    document.isSelected = true;
                    document.contentType = result.path;
                    shouldCheck = true;
                    break;
                case TOO_BIG:
                    document.status = DocumentFileStatus.SERVERFAILURE_TOO_BIG;
                    break;
                case GENERIC:
                    document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                    break;
                case INVALIDGRANT:
                    document.status = DocumentFileStatus.SERVERFAILURE_INVALIDGRANT;
                    // Clearing the queue stops the run after this document, and the documents
                    // still queued are not attempted.
                    pendingDocuments.clear();
                    break;
                case URIDOESNOTEXISTS:
                    document.status = DocumentFileStatus.SERVERFAILURE_NOT_FOUND;
                    break;
                case OFFLINE:
                    document.status = DocumentFileStatus.OFFLINE;
                    break;
                default:
                    document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
            }
            if(shouldCheck)
                return true;
        }
        return false;
    }

    private void resolveConflict(DocumentFileData document) {
        // A remembered choice is applied right away. Otherwise the progress dialog is hidden so
        // the replace dialog can take over, and the run waits for its answer.
        if(conflictResolution != ReplaceOption.UNKNOWN)
            applyConflictChoice(document, conflictResolution);
        else {
            hideProgress();
            showReplaceDialog(document);
        }
    }

    /**
     * Each branch either ends the run or continues the queue through uploadRemaining. Keep and
     * replace first close any open error dialog.
     */
    private void applyConflictChoice(DocumentFileData document, ReplaceOption choice) {
        switch (choice) {
            case KEEP:
                view.dismissDialogs();
                archiveDocument(document);
                break;
            case REPLACE:
                view.dismissDialogs();
                replaceDocument(document);
                break;
            case SKIP:
                skipDocument(document);
                break;
            case ABORT:
                abortDocument(document);
                break;
            case ABORTOFFLINE:
                markOfflineAndContinue(document);
                break;
        }
    }

    protected void showReplaceDialog(DocumentFileData document) {
        // the dialog is only shown while the activity can still display it
        if(activity.isUiReady()) {
            // The dialog is kept in replaceDialog so that reportResults can tell whether it is
            // still open.
            replaceDialog = InjectedReplaceDocumentDialog.builder()
                    .folderName(document.fileName)
                    .build();
            replaceDialog.setListener(createReplaceDialogListener(replaceDialog, document));
            replaceDialog.show(activity.getSupportFragmentManager(), "replace_options_dialog");
        }
    }

    /**
     * Handles the user's answer for one conflicting document.
     */
    private ReplaceDocumentDialog.ReplaceOptionListener createReplaceDialogListener(final ReplaceDocumentDialog dialog, final DocumentFileData document) {
        return new ReplaceDocumentDialog.ReplaceOptionListener() {
            @Override
            public void onOptionChosen(ReplaceDocumentDialog.ReplaceOption option, boolean applyToAll) {
                if(dialog.isShowingDialog())
                    dialog.dismiss();

                // Connectivity is checked again because the answer may come long after the upload.
                // Keeping or replacing while offline is turned into ABORTOFFLINE.
                if(isOfflineKeepOrReplace(option))
                    option = ReplaceDocumentDialog.ReplaceOption.ABORTOFFLINE;

                // Both abort options stop the whole run: aborted makes later documents ABORTED,
                // and forcing applyToAll stores the option for any further conflict.
                if ((option == ReplaceDocumentDialog.ReplaceOption.ABORT) || (option == ReplaceDocumentDialog.ReplaceOption.ABORTOFFLINE))  {
                    aborted = true;
                    applyToAll = true;
                }

                applyChoice(document, option, applyToAll);
            }
        };
    }

    private boolean isOfflineKeepOrReplace(ReplaceDocumentDialog.ReplaceOption option) {
        return !connectivity.refreshConnectivity() && ((option == ReplaceDocumentDialog.ReplaceOption.KEEP) || (option == ReplaceDocumentDialog.ReplaceOption.REPLACE));
    }
    
    /**
     * Stores the option for later conflicts when applyToAll is set, applies it to this document,
     * and then finishes the run if that drained the queue.
     */
    protected void applyChoice(DocumentFileData document, ReplaceDocumentDialog.ReplaceOption option, boolean applyToAll) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        if(applyToAll)
            conflictResolution = option;
        applyConflictChoice(document, option);
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
        finishIfDone();
    }

    /**
     * Keep path for a conflicting document. If its content cannot be uploaded first, the status
     * from that attempt stays and the queue moves on.
     */
    protected void archiveDocument(DocumentFileData document) {
        if(!prepareUpload(document)) {
            uploadRemaining();
            return;
        }

        // Hands over the content path that is already uploaded, together with the folder, the name
        // and the modification time.
        FolderCreator.CreateResult result = archiveService.update(folderId, document.fileName, document.contentType, document.lastModified);
        if(result.success) {
            document.status = DocumentFileStatus.ARCHIVED;
            document.isLocal = true;
        } else {
            switch(result.error) {
                // Another conflict at this stage is reported as a generic server failure.
                case CONFLICT:
                    document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                    break;
                case TOO_BIG:
                    document.status = DocumentFileStatus.SERVERFAILURE_TOO_BIG;
                    break;
                case GENERIC:
                    document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                    break;
                case INVALIDGRANT:
                    document.status = DocumentFileStatus.SERVERFAILURE_INVALIDGRANT;
                    pendingDocuments.clear();
                    break;
                case URIDOESNOTEXISTS:
                    document.status = DocumentFileStatus.SERVERFAILURE_NOT_FOUND;
                    break;
                case OFFLINE:
                    document.status = DocumentFileStatus.OFFLINE;
                    break;
                default:
                    document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
            }
        }

        // Only a successful last document finishes the run here, hiding progress and posting a
        // folder change. A failure, or any remaining document, goes back through uploadRemaining,
        // which sets finished once the queue is empty.
        if(result.success && pendingDocuments.size() == 0) {
            finished = true;
            hideProgress();
            eventBus.postEvent(new Change(folderId, ChangeType.NEW));
        } else
            uploadRemaining();
    }

    /**
     * Replace path for a conflicting document; its new content must be on the server before the
     * rename.
     */
    protected void replaceDocument(DocumentFileData file) {
        if(!prepareUpload(file)) {
            uploadRemaining();
            return;
        }

        // Finds the existing document by turning the folder uid into its stored id and then
        // looking up the name inside that folder. That document's uid, the new content path and
        // the modification time go to the rename call.
        long folderIdValue = versionStore.getIdByUid(folderId);
        String folderDocumentUid = storageLookup.findDocumentUid(folderIdValue, file.fileName);
        DocumentRenamer.RenameResult result = replaceService.rename(folderDocumentUid, file.contentType, file.lastModified);

        if(result.success) {
            file.status = DocumentFileStatus.REPLACED;
            file.isLocal = true;
        } else {
            switch(result.error) {
                case INVALID_DOCUMENT_UID:
                    file.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                    break;
                case INVALID_GRAND:
                    file.status = DocumentFileStatus.SERVERFAILURE_INVALIDGRANT;
                    pendingDocuments.clear();
                    break;
                case NOT_FOUND:
                    file.status = DocumentFileStatus.SERVERFAILURE_NOT_FOUND;
                    break;
                case GENERIC:
                    file.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                    break;
                default:
                    file.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
            }
        }

        // On success and on failure alike, the queue continues with the next document.
        uploadRemaining();
    }

    private void skipDocument(DocumentFileData document) {
        document.status = DocumentFileStatus.SKIPPED;
        uploadRemaining();
    }

    private void abortDocument(DocumentFileData document) {
        document.status = DocumentFileStatus.ABORTED;
        uploadRemaining();
    }

    private void markOfflineAndContinue(DocumentFileData document) {
        markOffline(document);
        uploadRemaining();
    }

    private void markOffline(DocumentFileData document) {
        document.status = DocumentFileStatus.OFFLINE;
    }
    
    private void markAborted(DocumentFileData document) {
        document.status = DocumentFileStatus.ABORTED;
    }

    /**
     * Brings back the progress dialog that was hidden for the replace dialog, and restores the
     * current position and, unless aborted, the title. Returns true when the content is already on
     * the server; otherwise it uploads the content now.
     */
    private boolean prepareUpload(DocumentFileData file) {
        ensureProgressShown();
        updateProgress(currentIndex);
        if(!aborted)
            showProgressTitle(file.fileName);
        return file.isSelected ? true : checkUploadPermission(file);
    }

    /**
     * Uploads the source content alone and, on success, records its server path the same way a
     * conflicting upload does. Failures set the status and return false.
     */
    private boolean checkUploadPermission(DocumentFileData document) {
        FileUploader.FileUploadResult result = accessChecker.upload(document.sourceUri);
        if(result.success) {
            document.isSelected = true;
            document.contentType = result.path;
            return true;
        }
        switch(result.error) {
            case TOO_BIG:
                document.status = DocumentFileStatus.SERVERFAILURE_TOO_BIG;
                break;
            case GENERIC:
                document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
                break;
            case INVALIDGRANT:
                document.status = DocumentFileStatus.SERVERFAILURE_INVALIDGRANT;
                pendingDocuments.clear();
                break;
            case URIDOESNOTEXISTS:
                document.status = DocumentFileStatus.SERVERFAILURE_NOT_FOUND;
                break;
            default:
                document.status = DocumentFileStatus.SERVERFAILURE_GENERIC;
        }
        return false;
    }

    private void finishIfDone() {
        if(finished && !completionNotified) {
            completionNotified = true;
            finish();
        }
            
    }
    
    /**
     * Shows the progress dialog with documentCount as its maximum only when it is not visible, so
     * the repeated calls from the loop do not reopen it.
     */
    protected void ensureProgressShown() {
        if(!uploadService.isShowing())
            showProgress(documentCount);
    }

    /**
     * Sets progress to documentCount so the bar reads complete before it is hidden. The listener
     * is called last, after the result report.
     */
    protected void finish() {
        updateProgress(documentCount);
        hideProgress();
        reportResults();
        listener.onFinished(documents);
    }

    /**
     * Passes this controller as the cancel listener, which is how onCancel gets called.
     */
    protected void showProgress(int count) {
        if(activity.isUiReady())
            uploadService.show(count, this);
    }

    protected void hideProgress() {
        uploadService.dismiss();
    }
    
    /**
     * The upload already running is not interrupted; documents taken from the queue afterwards
     * become ABORTED.
     */
    @Override
    public void onCancel() {
        aborted = true;
    }

    protected void updateProgress(int value) {
        uploadService.setProgress(value);
    }

    /**
     * Reports a finished run: a dialog for selected failures, a summary toast, and a folder change
     * event when anything succeeded.
     */
    public void reportResults() {
        // a single document whose replace dialog is still open is reported by that dialog
        if (isReplaceDialogShowing() && (documents.size() == 1))
            return;

        // successfulCount only counts documents seen so far, so in a batch the too-big dialog
        // depends on order. For [too big, successful] the first document gets a dialog; for
        // [successful, too big] it does not.
        int successfulCount = 0;
        for(DocumentFileData document : documents) {
            if(document.isSuccessful())
                successfulCount++;
            else {
                // A lone document always gets feedback. In a batch only a too-big failure seen
                // before any success gets it; the others pass without feedback, so only the
                // invalid-grant event can follow for them.
                if(documents.size() == 1)
                    notifyDocumentStatus(document, true);
                else if((documents.size() > 1) && (successfulCount == 0) && (document.status == DocumentFileStatus.SERVERFAILURE_TOO_BIG))
                    notifyDocumentStatus(document, true);
                else
                    notifyDocumentStatus(document, false);
            }
        }
        // A single too-big document has already had its own dialog, so the summary toast is
        // skipped for it.
        if(!hasSingleStatus(DocumentFileStatus.SERVERFAILURE_TOO_BIG))
            progressReporter.showUploadSummary(successfulCount, documents.size());
        if(successfulCount > 0)
            eventBus.postEvent(new Change(folderId, ChangeType.NEW));
    }

    private boolean isReplaceDialogShowing() {
        return (replaceDialog != null) && replaceDialog.isShowingDialog();
    }

    private boolean hasSingleStatus(DocumentFileStatus status) {
        return (documents.size() == 1) && (documents.get(0).status == status);
    }

    /**
     * An invalid grant posts a Filler event instead of a dialog, whatever the feedback flag;
     * otherwise a dialog appears only when feedback is true.
     */
    public void notifyDocumentStatus(DocumentFileData file, boolean feedback) {
        if(file.hasInvalidGrant()) {
            eventBus.postEvent(new Filler());
        } else if(feedback)
            view.reportDocumentError(file.status);
    }

    /**
     * Receives the documents list, with each status set, when the run ends. It is also called
     * earlier when the naming dialog is cancelled or the single-document path finds the device
     * offline.
     */
    public interface UploadCompletionListener {
        void onFinished(List<DocumentFileData> uploadedDocuments);
    }
}
