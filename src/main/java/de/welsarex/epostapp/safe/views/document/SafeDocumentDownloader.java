package de.welsarex.epostapp.safe.views.document;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;

import de.welsarex.epostapp.common.events.FileRef;
import de.welsarex.epostapp.common.sharing.ShareIntentLauncher;
import de.welsarex.epostapp.common.sharing.ViewIntentLauncher;
import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.safe.fileops.DocumentDownloader;
import de.welsarex.epostapp.safe.views.document.inline.InterruptibleThreadList;
import de.welsarex.epostapp.safe.views.folder.FolderPresenter;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;

/**
 * Resolves a document to a local file by downloading it if needed, then opens it externally,
 * shares it, or posts a download event.
 */
public class SafeDocumentDownloader {
    private final String downloadEventName = "download_safe_document";
    private final String dialogTag = "Download Dialog";

    public enum DownloadAction {
        OPENEXTERNAL,
        SHARE
    }

    protected ProgressDialogFragment progressDialog;

    protected DocumentDownloader documentService;

    ShareIntentLauncher shareHelper;
    ViewIntentLauncher externalOpener;
    BaseActivity activity;
    InterruptibleThreadList threadTracker;
    ConnectivityChecker networkMonitor;
    EventBusHelper eventBus;

    FolderPresenter view;

    public SafeDocumentDownloader() {}

    public void setView(FolderPresenter view) {
        this.view = view;
    }

    public void download(String docId, String name, String file) {
        // A null file becomes a null path in the event; it is not turned into an empty Uri.
        this.postDownloadEvent(docId, name, file != null ? Uri.parse(file) : null);
    }
    
    public void openExternal(String docId, String name, String file) {
        // A non-empty local file is used directly with no network check; otherwise the document is
        // downloaded first.
        if (this.hasValue(file)) {
            this.openWithExternalApp(name, Uri.parse(file));
        } else {
            this.handleAction(DownloadAction.OPENEXTERNAL, docId, name);
        }
    }

    public void share(String docId, String name, String file) {
        if (this.hasValue(file)) {
            this.shareWithApp(name, Uri.parse(file));
        } else {
            this.handleAction(DownloadAction.SHARE, docId, name);
        }
    }

    /**
     * Determine if the given value has a non empty value.
     * @param value The value
     */
    public boolean hasValue(String value) {
        return value != null && !value.isEmpty();
    }
    
    /**
     * Perform the given (download) action if the network is available.
     * @param action The action
     * @param docId The document id
     * @param name The file name
     */
    protected void handleAction(DownloadAction action, String docId, String name) {
        if (this.networkMonitor.getConnected()) {
            this.showProgressDialog();
            // performAction blocks on the download, so the caller's thread waits for it.
            this.performAction(action, docId, name);
        } 
        else {
            switch (action) {
                case OPENEXTERNAL:
                    this.view.showOpenOfflineError();
                    break;
            
                case SHARE:
                    this.view.showShareOfflineError();
                    break;
        
            }
        }
    }
    
    /**
     * Perform the given (download) action
     * @param action The action
     * @param docId The document id
     * @param name The file name
     */
    protected void performAction(DownloadAction action, String docId, String name) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        // The current thread is tracked during the download so the cancel button can interrupt it.
        this.threadTracker.track(Thread.currentThread());


        DocumentDownloader.DownloadResult res = this.documentService.download(docId);

        // Untracking happens before the progress dialog is dismissed, so a late cancel does not
        // interrupt later work on this thread.
        this.threadTracker.untrack(Thread.currentThread());
        this.dismissProgress();

        if (res.success) {
            // After a successful download, observers of the document table are notified so cached
            // file state can refresh.
            this.activity.getContentResolver().notifyChange(ServiceDocumentTable.CONTENT_URI, null);

            switch (action) {
                case OPENEXTERNAL:
                    // res.fileUid is parsed as a Uri, so the downloader must return a URI string
                    // there.
                    this.openFile(Uri.parse(res.fileUid), name);
                    break;

                case SHARE:
                    this.shareFile(Uri.parse(res.fileUid), name);
                    break;

            }
        } 
        else {
            this.handleFailure(res, action, docId);
        }

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    /**
     * Cancel pending work and share the file
     * @param uri The file uri
     * @param name The file name
     */
    protected void shareFile(Uri uri, String name) {
        this.view.cancelPending();
        this.shareWithApp(name, uri);
    }
    
     /**
     * Cancel pending work and open the file
     * @param uri The file uri
     * @param name The file name
     */
    protected void openFile(Uri uri, String name) {
        this.view.cancelPending();
        this.openWithExternalApp(name, uri);
    }

    /**
     * Handle a failed download.
     * @param res The download result
     * @param action The download action
     * @param docId The document id
     */
    protected void handleFailure(DocumentDownloader.DownloadResult res, DownloadAction action, String docId) {
        // Pending work is cancelled before either failure branch, on every failure path.
        this.view.cancelPending();
        
        // A null response counts as a non-auth failure and goes to handleDocumentActionAndClose.
        if (res.response != null && res.response.success == false && res.response.error.isUnauthorized()) {
            this.view.onUnauthorized();
        } 
        else {
            this.view.handleDocumentActionAndClose(action, docId);
        }
    }

    /**
     * Dismiss the Progress Dialog
     */
    protected void dismissProgress() {
        // progressDialog can be null when isUiReady was false, so the dialog was never created.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }


    /**
     * Show the Download Progress Dialog
     */
    private void showProgressDialog() {
        this.createDialog(activity.getString(R.string.safe_download_progress_dialog_title), 
                            activity.getString(R.string.safe_download_progress_dialog_message), 
                            activity.getString(R.string.safe_download_progress_dialog_cancel_btn_text));
    }
    
    /**
     * Show the Progress Dialog with the given title
     * @param title The title
     * @param message The message
     * @param cancel The cancel text
     */
    private void createDialog(String title, String message, String cancel) {
        // No dialog is shown while the UI is not ready; the download still goes ahead without it.
        if (this.activity.isUiReady()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            progressDialog = ProgressDialogFragment.newInstance(title, message, cancel);
            progressDialog.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the negative button cancels; other buttons leave the download running.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        SafeDocumentDownloader.this.onDialogCancelled();
                    } 
                }
            });
            progressDialog.show(transaction, dialogTag);
        }
    }
    
    /**
     * Cancel the Download Dialog
     */
    private void onDialogCancelled() {
        // Interrupts the tracked download threads, then resumes the tracker so later downloads can
        // be tracked.
        this.threadTracker.interruptAll();
        this.threadTracker.resume();
        this.dismissProgress();
    }
    
    /**
     * Post the Download Event in EventBus
     * @param fileUid The file uid
     * @param name The file name
     * @param path The file path
     */
    private void postDownloadEvent(String fileUid, String name, Uri path) {
        eventBus.postEvent(new FileRef(fileUid, name, path));
    }

    /**
     * Open the file with an external app
     * @param name The file name
     * @param uri The file uri
     */
    private void openWithExternalApp(String name, Uri uri) {
        // Nothing happens when the view is not attached.
        if (!this.view.isViewAttached()) {
            return; 
        }

        // A false result from the launcher shows that the media type is not supported.
        if (!this.externalOpener.open(name, uri)) {
            this.view.showMediaTypeNotSupported();
        }
    }

    /**
     * Share the file with a given app
     * @param name The file name
     * @param uri The file uri
     */
    private void shareWithApp(String name, Uri uri) {
        if (!this.view.isViewAttached()) {
            return;
        }

        if (!this.shareHelper.share(name, uri)) {
            this.view.showMediaTypeNotSupported();
        }
    }
    
}
