package de.welsarex.epostapp.safe.views.document;

import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.events.Pair;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ProgressDialogHelper;
import de.welsarex.epostapp.safe.fileops.FileDeleter;
import de.welsarex.epostapp.safe.fileops.FolderSyncer;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

/**
 * Runs a rename: it checks connectivity, opens the name dialog, calls the remote rename, and
 * reports the result by callback or event.
 */
public class RenameDocumentHandler {
    
    public interface RenameDocumentCallback {
        public void onRenamed(String name);
    }

    DocumentStore localStore;
        
    FolderStore cacheStore;


    FileDeleter safeDocuments;

    FolderErrorDialogs dialogs;

    BaseActivity activity;

    EventBusHelper eventBus;

    ProgressDialogHelper progressDialog;


     ConnectivityChecker networkMonitor;

    RenameDocumentDialog renameDialog;

    FolderSyncer fileService;

    String newName;

    String documentPath;

    private RenameDocumentCallback callback;

    public RenameDocumentHandler() {}

    /**
     * Start the Rename operation
     * @param uuid The document UUID
     * @param name The parent folder path
     */
    public void rename(String uuid, String name) {
         this.documentPath = uuid;
        this.newName = name;

        // Connectivity is checked here and again on confirm, because the network can drop while
        // the dialog is open.
        if (this.networkMonitor.getConnected()) {
            this.renameOnline();
        } else {
            this.showOfflineError();
        }
    }

    /**
     * Start the Rename operation and register a callback to get notifications.
     * @param uuid The document UUID
     * @param name The parent folder path
     * @param callback The defined callback
     */
    public void renameWithCallback(String uuid, String name, RenameDocumentCallback callback) {
        this.callback = callback;
        this.rename(uuid, name);
    }
    
    /**
     * Rename the file when the Network is available
     */
    private void renameOnline() {
        String currentName = localStore.getNameByDocumentUid(documentPath);
        // A missing local name becomes "", so the dialog opens empty with no extension.
        currentName = currentName == null ? "" : currentName;
        
        renameDialog.show(currentName, newName, new RenameDocumentDialog.RenameDocumentDialogListener() {
            
            @Override
            public void onNameChosen(String name) {
                if (networkMonitor.getConnected()) {
                    showProgress();
                    completeRename(name);
                } 
                else {
                    showOfflineError();
                }
            }
            
            @Override
            public void onCancel() {
                // noop
            }
        });
    }

    /**
     * Complete the rename operation by renaming the file.
     * @param name The new name
     */
    protected void completeRename(String name) {
        // Increment and decrement bracket the call for idling tracking; an exception in between
        // leaves the count raised.
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        // The rename goes through safeDocuments.delete with the document id and the new name.
        FileDeleter.DeleteResult res = this.safeDocuments.delete(documentPath, name);

        if (!res.success) {
            this.handleRemoteError(res);
        } 
        else {
            this.hideProgress();
            
            if (this.callback != null) {
                this.callback.onRenamed(name);
            } else {
                eventBus.postEvent(new Pair(documentPath, name));
            }
        }

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private void showOfflineError() {
        dialogs.showOfflineRenameError();
    }

    /**
     * Sync the folder of the document with the remote state.
     */
    protected void verifyRemote() {
        // Looks up the document's folder uid from its folder id and re-syncs that folder. This
        // happens after NOT_FOUND, so the local view catches up with the remote state.
        String uuid = this.cacheStore.getFolderUid((this.localStore.getFolderIdByDocumentUid(documentPath)));
        FolderSyncer.FolderSyncResult res = this.fileService.sync(uuid);
        
        if (!res.success) {
            this.handleRemoteError(res);
        }
    }
    
    /**
     * Handle the remote error
     * @param res The remote error
     */
    private void handleRemoteError(FileDeleter.DeleteResult res) {
        switch (res.failure) {
            case UNAUTHORIZED:
                // An unauthorized result posts an event without hiding progress, so whoever
                // handles that event owns the dialog.
                this.postUnauthorizedEvent();
                break;
            case NOT_FOUND:
                this.hideProgress();
                this.verifyRemote();
                this.dialogs.showRenameDocumentError();
                break;
            case BAD_REQUEST:
                this.hideProgress();
                this.dialogs.showRenameDocumentError();
                break;
            default:
                this.hideProgress();
                this.dialogs.showRenameDocumentError();
                break;
        }
    }

    /**
     * Handle a failed folder sync
     * @param res The sync result
     */
    protected void handleRemoteError(FolderSyncer.FolderSyncResult res) {
        // Only an unauthorized sync failure is acted on; other sync failures are ignored because a
        // rename error was already shown.
        if (res.response.success == false && res.response.error.isUnauthorized()) {
            this.postUnauthorizedEvent();
        }
    }

    protected void postUnauthorizedEvent() {
        eventBus.postEvent(new Filler());
    }

    /**
     * Show the progress dialog
     */
    protected void showProgress() {
        progressDialog.setHost(activity);
        progressDialog.showProgress(R.string.safe_rename_document_progress_dialog_message, null, false);
    }

    /**
     * Hide the progress dialog
     */
    protected void hideProgress() {
        progressDialog.dismissProgress();
    }
    
}
