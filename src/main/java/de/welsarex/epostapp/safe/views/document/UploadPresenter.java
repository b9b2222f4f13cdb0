/*
 * Drives a share upload from permission to result. startPermissionCheck asks for storage read
 * access. Once it is granted with a session and files present, the network is checked and
 * performUpload loads the folder tree between pauseLifecycle and resumeLifecycle, then has the
 * activity open the folder picker. The chosen folder arrives in onFolderSelected, which resolves
 * names, writes shared text to a file, syncs the folder and starts the upload queue. The
 * completion listener deletes those files, counts results, reports failures, then shows an error
 * dialog or finishes. attachActivity must come first, and three flags shape how start and back
 * events behave.
 */
package de.welsarex.epostapp.safe.views.document;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.files.DisplayNameResolver;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.ui.dialog.core.BaseDialogHelper;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.fileops.DocumentUploader.UploadError;
import de.welsarex.epostapp.safe.fileops.FolderSyncer;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader.FolderTreeResult;
import de.welsarex.epostapp.safe.views.document.upload.EmptyUploadListener;
import de.welsarex.epostapp.safe.views.document.upload.UploadErrorReporter;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueController;
import de.welsarex.epostapp.safe.views.folder.move.FolderSelectionListener;
import de.welsarex.epostapp.session.UserSession;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class UploadPresenter implements FolderSelectionListener {

    protected NoOpAnalyticsTracker analytics;
    protected SafeFolderTreeLoader uploadService;
    protected UserSession session;
    protected DisplayNameResolver fileNameResolver;
    PermissionManager permissionChecker;
    EventBusHelper eventBus;
    ConnectivityChecker networkStatus;
    FolderSyncer shareStarter;

    UploadErrorReporter errorTracker;

    UploadQueueController uploadManager;
    Context context;

    private ShareUploadActivityBase activity;
    private String folderId;
    /**
     * Starts as an immutable empty list, so a permission grant before setFiles sees no files
     * rather than null.
     */
    private List<DocumentFileData> files = Collections.emptyList();
    private boolean pendingFinish;
    /**
     * Set when the upload starts and not cleared in this class, so later onStart calls skip the
     * permission request for the life of this presenter.
     */
    private boolean uploadInProgress = false;
    /**
     * Set when the permission manager reports onRequest, and makes handleBack ignore one leave
     * hint.
     */
    private boolean permissionDenied = false;

    public void attachActivity(ShareUploadActivityBase activity) {
        this.activity = activity;
    }

    public void setFiles(List<DocumentFileData> files) {
        this.files = files;
    }

    public void startPermissionCheck() {
        if (!uploadInProgress) {
            // onGranted continues the flow, onRequest only records state, and onDenied finishes
            // the activity through onCancelled.
            permissionChecker.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.Callback() {
                @Override
                public void onGranted() {
                    // With no session or no files there is nothing to upload; pendingFinish makes
                    // handleBack ignore the next leave hint. Without a session the login comes
                    // first; back from it, the share goes on.
                    if (!session.isAvailable() || files.isEmpty()) {
                        pendingFinish = true;
                        activity.suppressStartDialogsCheck = true;
                        if (!session.isAvailable()) {
                            activity.onEvent(new Filler());
                        }
                    } else {
                        startUploadIfOnline();
                    }
                }

                @Override
                public void onRequest() {
                    permissionDenied = true;
                }

                @Override
                public void onDenied() {
                    onCancelled();
                }
            });
        }
    }

    protected void startUploadIfOnline() {
        // The flag is raised before the upload begins, so a restart of the activity does not ask
        // for permission again.
        if (networkStatus.getConnected()== true) {
            uploadInProgress = true;
            performUpload();
        } else {
            showNoNetwork();
        }
    }

    protected void performUpload() {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // show a progress dialog while the folder tree is loading
        activity.pauseLifecycle();
        // Blocks until the tree is loaded. The dialog calls around it may be posted to the UI
        // thread by the activity.
        FolderTreeResult result = uploadService.loadTree();
        activity.resumeLifecycle();
        // A successful load goes to the folder picker, and any failure goes to handleUploadResult.
        if (result.success) {
            uploadSharedFiles(result.folderTree);
        } else {
            handleUploadResult(result);
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    protected void handleUploadResult(FolderTreeResult result) {
        RestResponse response = result.response;
        // An unauthorized failure is reported with a Filler event (back to login) rather than an
        // error toast.
        if (!response.success && response.error.isUnauthorized()) {
            // Only a failed response whose error is unauthorized posts the Filler event. A
            // response marked successful inside a failed result also gets the generic toast.
            postUploadSuccess();
        } else {
            showGenericError();
        }
    }

    protected void postUploadSuccess() {
        eventBus.postEvent(new Filler());
    }

    protected void showGenericError() {
        activity.showMessage(context.getString(R.string.safe_toast_generic_error));
    }

    protected void uploadSharedFiles(List<SortItem> folderTree) {
        // If the activity's UI is not ready, the tree is dropped and no picker opens.
        if (activity.isUiReady()) {
            activity.uploadFiles(folderTree);
        }
    }

    /**
     * Resolves file names; shared plain text is written to a temporary file first.
     */
    protected void prepareFiles() {
        // Entries with a uri only get their display name. Text entries get a fixed file name and a
        // file in the app files directory. Entries with neither keep their fields unchanged.
        for (DocumentFileData fileData : files) {
            String displayName;
            if (fileData.sourceUri != null) {
                fileData.isDirty = false;
                displayName = fileNameResolver.resolveDisplayName(fileData.sourceUri);
                fileData.fileName = displayName;
            } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(fileData.plainText)) {
                try {
                    // isDirty marks a file created here, so deleteTempFile removes it once the
                    // upload is done.
                    fileData.isDirty = true;
                    fileData.fileName = context.getString(R.string.safe_shared_text_file_name);
                    fileData.sourceUri = writeTextToFile(fileData);
                } catch (IOException e) {
                    // On a write failure the entry is marked as an IO client failure and
                    // finishActivity runs, while the loop goes on with the remaining entries.
                    fileData.isDirty = false;
                    fileData.status = DocumentFileData.DocumentFileStatus.CLIENTFAILURE_IO;
                    errorTracker.reportDocumentError(UploadError.GENERIC);
                    finishActivity();
                }
            }
        }
    }

    private Uri writeTextToFile(DocumentFileData fileData) throws IOException {
        // The file sits in the app's private files directory under fileName, and FileWriter
        // truncates any existing file with that name.
        File textFile = new File(context.getFilesDir(), fileData.fileName);
        FileWriter writer = new FileWriter(textFile);
        writer.append(fileData.plainText);
        writer.flush();
        writer.close();
        return Uri.fromFile(textFile);
    }

    protected void startUpload() {
        // Uses the folder id stored by onFolderSelected and the list prepared by prepareFiles.
        uploadManager.start(folderId, files, false, createUploadCallback());
    }

    private UploadQueueController.UploadCompletionListener createUploadCallback() {
        return new UploadQueueController.UploadCompletionListener() {
            @Override
            public void onFinished(List<DocumentFileData> uploadedFiles) {
                // Each entry's temporary file is removed before it is counted. With three files of
                // which one failed, okCount is 2, errorCount is 1 and reportFailure runs once.
                int okCount = 0;
                int errorCount = 0;
                for (DocumentFileData fileData : uploadedFiles) {
                    deleteTempFile(fileData);
                    if (fileData.isSuccessful()) {
                        okCount ++;
                    } else {
                        errorCount ++;
                        reportFailure(fileData);
                    }
                }
                onUploadsFinished(uploadedFiles, okCount, errorCount);
            }
        };
    }

    private void deleteTempFile(DocumentFileData fileData) {
        if (fileData.isDirty) {
            // sourceUri came from Uri.fromFile, so its path is the written file's path.
            File saved = new File(fileData.sourceUri.getPath());
            if (saved.exists()) {
                saved.delete();
            }
        }
    }

    protected void reportFailure(DocumentFileData fileData) {
        analytics.trackError(context.getString(R.string.flurry_event_share_epostsafe_upload_failed), buildErrorReport(fileData), getClass().getName());
    }

    protected void showFailureDialog(List<DocumentFileData> uploadedFiles, int errorCount) {
        EmptyUploadListener listener = new EmptyUploadListener() {

            @Override
            public void onPrimaryAction(BaseDialogHelper source, Object data, int buttonId, long timestampMs) {
                finishActivity();
            }
        };
        // With one error, the failed entry in the list is reported.
        if (errorCount == 1) {
            // Starts from the first entry and replaces it with the first unsuccessful one. If none
            // is unsuccessful, the first entry's status is reported.
            DocumentFileData fileData = uploadedFiles.get(0);
            for (DocumentFileData candidate : uploadedFiles) {
                if (!candidate.isSuccessful()) {
                    fileData = candidate;
                    break;
                }
            }
            errorTracker.reportDocumentErrorWithListener(fileData.status, listener);
        } else {
            // With several errors, any offline result gives the offline message, or else any
            // failed result gives the generic server message. If neither count is positive, the
            // activity just finishes. Example: two errors, one of them offline, give OFFLINE.
            DocumentFileData.FileCounts details = DocumentFileData.countResults(uploadedFiles);
            if (details.offline > 0) {
                errorTracker.reportDocumentErrorWithListener(DocumentFileData.DocumentFileStatus.OFFLINE, listener);
            } else if (details.failed > 0) {
                errorTracker.reportDocumentErrorWithListener(DocumentFileData.DocumentFileStatus.SERVERFAILURE_GENERIC, listener);
            } else {
                finishActivity();
            }
        }
    }

    private String buildErrorReport(DocumentFileData fileData) {
        Intent intent = activity.getIntent();
        // Extras are added as text only when the intent has them. The report also covers a null
        // fileData and a null status.
        String extras = "";
        if (intent.getExtras() != null) {
            extras = intent.getExtras().toString();
        }
        String intentExtraInfo = "\nIntent: " + intent.toString() + "IntentExtras: " + extras;
        String msg;
        if (fileData == null) {
            msg = "Error: fileData null" + intentExtraInfo;
        } else if (fileData.status == null) {
            msg = "Error:  fileDate.uploadResult null, sourceUri: " + fileData.sourceUri + ", plainText: " + fileData.plainText + ", fileName: " + fileData.fileName + intentExtraInfo;
        } else {
            msg = "Error:  " + fileData.status.name() + ", sourceUri: " + fileData.sourceUri + ", plainText: " + fileData.plainText + ", fileName: " + fileData.fileName + intentExtraInfo;
        }
        return msg;
    }

    protected void onUploadsFinished(List<DocumentFileData> fileData, int okCount, int errorCount) {
        // Success is tracked when at least one file uploaded, even if others failed.
        if (okCount > 0) {
            analytics.trackEvent(TrackingEvent.TAB_SHARE_SAFE_UPLOAD_SUCCESSFUL);
        }
        if (errorCount > 0) {
            showFailureDialog(fileData, errorCount);
        } else {
            finishActivity();
        }
    }

    private void showNoNetwork() {
        activity.registerNetworkReceiver();
    }

    public void finishActivity() {
        if (!activity.isPausedState()) {
            activity.onBackPressed();
        } else {
            // while paused the activity is finished directly instead of going back
            activity.finish();
        }
    }

    @Override
    public void onCancelled() {
        activity.finish();
    }

    public void handleBack() {
        // Each flag absorbs exactly one call and is then cleared. With both set, pendingFinish is
        // consumed first, so two leave hints pass before the third dismisses the picker and
        // finishes.
        if (pendingFinish) {
            pendingFinish = false;
        } else if (permissionDenied) {
            permissionDenied = false;
        } else {
            activity.unregisterNetworkReceiver();
            activity.finish();
        }
    }

    @Override
    public void onFolderSelected(String id) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        folderId = id;
        // Names and text files are prepared before the network check, so a text file can be
        // written even when offline.
        prepareFiles();
        if (networkStatus.getConnected()== true) {
            // The folder sync is requested before the upload queue starts.
            shareStarter.sync(id);
            startUpload();
        } else {
            showNoNetwork();
        }
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    public void cancelPending() {
        // Called from the activity's onPause.
        uploadManager.cancel();
    }

}
