/*
 * Does the work behind FolderFragment: it loads the folder listing through the list adapter, syncs
 * the folder tree and the folder contents, opens, shares, moves, renames and deletes items, and
 * reports failures back to the fragment. attach must come first, because most other methods read
 * the fragment, and each load passes the adapter the fragment's viewMode, header, footer, click
 * listener and action-mode callback. A sync started by registerNetworkReceiver brackets its two
 * stages with beginOperation and endOperation, which notify the fragment's selection callbacks as
 * pendingOperations moves between 0 and 1. An unauthorized response posts a Filler event, and
 * other sync failures show a refresh error.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.database.Cursor;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;

import de.welsarex.epostapp.common.events.Filler;
import de.welsarex.epostapp.common.events.Token;
import de.welsarex.epostapp.common.exceptions.AccessException;
import de.welsarex.epostapp.common.exceptions.StorageException;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.dialogs.ContextMenuAction;
import de.welsarex.epostapp.common.ui.dialogs.ContextMenuAction2;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.fileops.DocumentDownloader;
import de.welsarex.epostapp.safe.fileops.FolderSyncer;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader;
import de.welsarex.epostapp.safe.views.SafeNavigator;
import de.welsarex.epostapp.safe.views.document.DocumentDeleter;
import de.welsarex.epostapp.safe.views.document.RenameDocumentHandler;
import de.welsarex.epostapp.safe.views.document.SafeDocumentDownloader;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.cursor.DocumentUidHolder;
import de.welsarex.epostapp.util2.AnalyticsTracker;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.safe.logic.quota.QuotaLoader;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.MimeTypes;
import de.welsarex.safe.R;

/**
 * Visible results go through the attached fragment, the event bus or the injected handlers.
 */
public class FolderPresenter {
    FolderSyncer folderRepository;
    SafeDocumentDownloader documentOperations;
    DocumentDownloader syncService;
    private FolderFragment fragment;
    DocumentStore database;
    AnalyticsTracker tracker;
    EventBusHelper eventBus;
    PreferenceStore preferences;
    protected SafeFolderTreeLoader syncManager;

    protected ConnectivityChecker networkStatus;
    QuotaLoader quotaService;
    FolderErrorDialogs dialogs;
    ConnectivityChecker networkChecker;
    SafeNavigator navigator;

    protected BaseActivity baseContext;

    DeleteBatchFeature shareHandler;
    MoveBatchBase batchMoveHandler;

    RenameSafeFolderBase renameHandler;
    DeleteSafeFolderBase folderDeleteHandler;
    DocumentDeleter documentDeleteHandler;
    RenameDocumentHandler renameDocumentHandler;
    SafeItemMover moveHandler;

    SafeFolderListBase listAdapter;
    LoginService2 loginService;
    MimeTypes timer;

    /**
     * The folder shown by the fragment, copied in attach; it serves as the parent or source folder
     * for moves, deletes, renames and syncs.
     */
    protected String folderUid = null;
    private boolean loading = false;
    /**
     * Depth counter for beginOperation and endOperation; the fragment hears about it only on the
     * steps from 0 to 1 and from 1 to 0.
     */
    protected int pendingOperations = 0;
    /**
     * The user name preference seen at attach or at the last isPausedState check.
     */
    private String lastPreferenceValue = "";
    private FolderMultiChoice.Callback actionModeCallback;
    private View.OnClickListener itemClickListener;
    public String sortOrder = null;

    public void attach(FolderFragment fragment) {
        this.fragment = fragment;
        this.folderUid = fragment.folderUid;
        // Lets the downloader report back to this presenter.
        documentOperations.setView(this);

        lastPreferenceValue = preferences.username.get();
        // A true listViewMode preference selects the list and false selects the grid;
        // applyViewMode only stores the mode and does not load.
        fragment.applyViewMode(
            preferences.listViewMode.get() ?
                FolderFragment.ViewMode.ListView :
                FolderFragment.ViewMode.GridView);
    }

    public void refresh(boolean force, String query) {
        // Example: with an access token, an empty adapter and force false, nothing loads, while
        // the same state with force true loads; without a token, nothing loads either way.
        if (loginService.hasAccessToken() && (!listAdapter.isEmpty() || force)) {
            loadList(query);
        }
    }

    private void loadList(String query) {
        // The click listener and the action-mode callback come from onPauseBase and onStopBase, so
        // FolderFragment.initialize must set them before the first load, or null is passed.
        listAdapter.bindList(
            fragment.viewMode,
            fragment.actionsMenu,
            fragment.headerView,
            fragment.footerView,
            folderUid,
            onPauseBase(),
            onStopBase(),
            fragment.selectionCleared,
            query
        );
    }

    public boolean isPositionSelected(int position) {
        // True when the adapter has position checked; FolderFragment.showItemOptions uses it to
        // pick the folder popup.
        return listAdapter.isChecked(position);
    }

    public void deliverPendingResult() {
        // When connected, a set selectionCleared flag is consumed and no sync runs; otherwise the
        // full sync runs. When offline, the activity's hasPendingResult is set instead.
        if (networkStatus.refreshConnectivity()) {
            if (fragment.selectionCleared) {
                fragment.selectionCleared = false;
                unregisterNetworkReceiver();
            } else {
                registerNetworkReceiver();
            }
        } else {
            baseContext.hasPendingResult = true;
        }
    }

    public void onCreateEmpty() {
    }

    public void pauseLifecycle() {
        // The shared idling counter is raised for the whole tree load and lowered at the end.
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        SafeFolderTreeLoader.FolderTreeResult result = syncManager.loadTree();
        // Closes the operation opened by registerNetworkReceiver before the result is handled, so
        // pendingOperations returns to its earlier value either way.
        endOperation();

        if (result.success) {
            // Success marks the adapter as loaded; failure goes to handleTreeResult.
            listAdapter.setLoaded(true);
        } else {
            handleTreeResult(result);
        }

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    protected void resumeLifecycle() {
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        // Syncs only the folder shown here.
        FolderSyncer.FolderSyncResult response = folderRepository.sync(folderUid);

        if (response.success) {
            listAdapter.setSynced(true);
            unregisterNetworkReceiver();

            // A quota failure is tracked as an error and does not undo the successful sync.
            try {
                quotaService.loadQuota();
            } catch (AccessException | StorageException e) {
                tracker.trackError("Quota", "Quota could not be retrieved", e);
            }
        } else {
            handleSyncResult(response);
        }

        endOperation();

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    protected void unregisterNetworkReceiver() {
        if (!fragment.isResumed()) return;
    }

    public void registerNetworkReceiver() {
        // Offline, nothing happens. Online, starting from 0, pendingOperations goes to 1
        // (selection started), back to 0 inside pauseLifecycle (finished), then to 1 and 0 again
        // around resumeLifecycle, so the fragment sees two start-and-finish pairs.
        if (networkChecker.getConnected()) {
            beginOperation();
            pauseLifecycle();
            beginOperation();
            resumeLifecycle();
        }
    }

    public void resetAdapter() {
        listAdapter.reset();
    }

    public void beginOperation() {
        pendingOperations++;
        // Only the first of nested operations notifies the fragment.
        if (pendingOperations == 1) {
            fragment.onActionModeStarted();
        }
    }

    public void endOperation() {
        pendingOperations--;
        // Only the step back to zero notifies the fragment.
        if (pendingOperations == 0) {
            fragment.onActionModeFinished();
        }
    }

    protected void handleTreeResult(SafeFolderTreeLoader.FolderTreeResult response) {
        RestResponse r = response.response;
        // An unauthorized response posts Filler; any other failure shows the refresh error. r is
        // checked for null here, as in handleSyncResult.
        if (r != null && !r.success && r.error.isUnauthorized()) {
            onUnauthorized();
        } else {
            onResumeBase();
        }
    }

    public void onUnauthorized() {
        // An unauthorized response is reported as a Filler event on the bus rather than handled
        // here.
        eventBus.postEvent(new Filler());
    }

    protected void onResumeBase() {
        // Skipped when the fragment's UI is not ready; otherwise the refresh error is shown and
        // the selection callbacks are told the operation has finished.
        if (!fragment.isUiReady()) return;
        fragment.showRefreshError();
        fragment.onActionModeFinished();
    }

    public void openDocumentOrFolder(Cursor cursor) {
        // Rows without a document_uid column are folders, and their folder_uid is posted as a
        // Token event; all other rows start a document download.
        if (isFolderCursor(cursor)) {
            String folderUid = cursor.getString(cursor.getColumnIndex("folder_uid"));
            eventBus.postEvent(new Token(folderUid));
        } else {
            openDocumentFromCursor(cursor);
        }
    }

    public void openDocumentFromCursor(Cursor cursor) {
        openDocument(
            cursor.getString(cursor.getColumnIndex("document_uid")),
            cursor.getString(cursor.getColumnIndex("content_type")),
            cursor.getString(cursor.getColumnIndex("uri"))
        );
    }

    public void shareDocumentFromCursor(Cursor cursor) {
        shareDocument(
            cursor.getString(cursor.getColumnIndex("document_uid")),
            cursor.getString(cursor.getColumnIndex("content_type")),
            cursor.getString(cursor.getColumnIndex("uri"))
        );
    }

    public void openDocument(String documentUid, String contentType, String uri) {
        documentOperations.download(documentUid, contentType, uri);
    }

    public void shareDocument(String documentUid, String contentType, String uri) {
        documentOperations.openExternal(documentUid, contentType, uri);
    }

    public void shareDocumentByUid(String documentUid) {
        // Looks the document up by uid and passes it to documentOperations.share through
        // viewDocumentFromCursor; an unknown uid does nothing, and the cursor is closed either
        // way.
        DocumentCursor cursor = database.getDocumentByUid(documentUid);

        if (cursor.moveToNext()) {
            viewDocumentFromCursor(cursor);
        }

        cursor.close();
    }

    public void openDocumentByUid(String documentUid) {
        // Looks the document up by uid and passes it to documentOperations.openExternal through
        // shareDocumentFromCursor; the cursor is closed whether or not a row was found.
        DocumentCursor cursor = database.getDocumentByUid(documentUid);

        if (cursor.moveToNext()) {
            shareDocumentFromCursor(cursor);
        }

        cursor.close();
    }

    public void viewDocumentFromCursor(Cursor cursor) {
        viewDocument(
            cursor.getString(cursor.getColumnIndex("document_uid")),
            cursor.getString(cursor.getColumnIndex("content_type")),
            cursor.getString(cursor.getColumnIndex("uri"))
        );
    }

    public void viewDocument(String documentUid, String contentType, String uri) {
        documentOperations.share(documentUid, contentType, uri);
    }

    private void deleteFolder(String folderUid) {
        // The first argument is the folder being deleted, and the second is the folder shown here.
        folderDeleteHandler.deleteSafeFolder(folderUid, this.folderUid);
    }

    private void renameFolder(String folderUid) {
        renameHandler.startRename(folderUid);
    }

    private void deleteDocument(String documentUid) {
        documentDeleteHandler.confirmDelete(documentUid, folderUid);
    }

    private void moveDocument(String documentUid) {
        moveHandler.startDocumentMove(documentUid, folderUid);
    }

    private void renameDocument(String documentUid) {
        renameDocumentHandler.rename(documentUid, folderUid);
    }

    public void handleDocumentAction(final SafeDocumentDownloader.DownloadAction action, final String documentUid) {
        // OPENEXTERNAL and SHARE are handled; any other action is ignored.
        switch (action) {
            case OPENEXTERNAL:
                openDocumentByUid(documentUid);
                break;

            case SHARE:
                shareDocumentByUid(documentUid);
                break;

        }
    }

    private void moveSelected() {
        // Selected folders and documents are moved together out of the current folder;
        // deleteSelected collects the same arrays for shareHandler.
        String[] selectedFolders = listAdapter.getSelectedFolderIds();
        String[] selectedDocuments = listAdapter.getSelectedDocumentIds();
        batchMoveHandler.moveItems(selectedFolders, selectedDocuments, folderUid);
    }

    private void deleteSelected() {
        String[] selectedFolders = listAdapter.getSelectedFolderIds();
        String[] selectedDocuments = listAdapter.getSelectedDocumentIds();
        shareHandler.execute(selectedFolders, selectedDocuments, folderUid);
    }

    public void onItemClick(View anchor) {
        if (isViewDetached(anchor)) {
            return;
        }

        // The position is taken from the tapped view in whichever list or grid is active, and the
        // row is then read as a DocumentUidHolder for its uid.
        int position = fragment
            .getActiveListView()
            .getPositionForView(anchor);

        DocumentUidHolder cursor =
            (DocumentUidHolder) (Cursor) fragment
                .getActiveListView()
                .getItemAtPosition(position);

        String uid = cursor.getDocumentUid();
        fragment.showItemOptions(position, uid, anchor);
    }

    private boolean isViewDetached(View view) {
        // the row counts as detached when its third-level parent is gone
        return view.getParent()
            .getParent()
            .getParent() == null;
    }

    public void handleFolderAction(ContextMenuAction2 action, final String folderUid) {
        switch (action) {
            case RENAME:
                renameFolder(folderUid);
                break;

            case DELETE:
                deleteFolder(folderUid);
                break;

            case MOVE:
                // The parameter shadows the field: folderUid is the folder being moved, and
                // this.folderUid is the one shown.
                moveHandler.startFolderMove(folderUid, this.folderUid);
                break;

        }
    }

    public void handleDocumentMenuAction(ContextMenuAction action, final String documentUid) {
        switch (action) {
            case SHARE:
                // Only SHARE records a tracking event; OPEN, MOVE, DELETE and RENAME run without
                // one, and any other action is ignored.
                tracker.trackEvent(TrackingEvent.TAB_SAFE_SHARE_FROM_SAFE);
                shareDocumentByUid(documentUid);
                break;

            case OPEN:
                openDocumentByUid(documentUid);
                break;

            case MOVE:
                moveDocument(documentUid);
                break;

            case DELETE:
                deleteDocument(documentUid);
                break;

            case RENAME:
                renameDocument(documentUid);
                break;

        }
    }

    /**
     * Returns the listener stored by setItemClickListener; loadList passes it to the adapter.
     */
    public View.OnClickListener onPauseBase() {
        return itemClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the callback stored by setActionModeCallback; loadList passes it to the adapter.
     */
    public FolderMultiChoice.Callback onStopBase() {
        return actionModeCallback;
    }

    public void setActionModeCallback(FolderMultiChoice.Callback actionModeCallback) {
        this.actionModeCallback = actionModeCallback;
    }

    private boolean isFolderCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, so any cursor without document_uid
        // counts as a folder.
        return cursor.getColumnIndex("document_uid") == -1;
    }

    public void handleDocumentActionAndClose(final SafeDocumentDownloader.DownloadAction action, final String documentUid) {
        // The progress dialog is dismissed before the error dialog and toast are shown.
        fragment.cancelPending();
        fragment.handleDocumentAction(action, documentUid);
    }

    protected void handleSyncResult(FolderSyncer.FolderSyncResult response) {
        RestResponse r = response.response;
        // Same rule as handleTreeResult: only an unsuccessful unauthorized response posts Filler,
        // and a null response or any other error shows the refresh error.
        if (r != null && !r.success && r.error.isUnauthorized()) {
            onUnauthorized();
        } else {
            onResumeBase();
        }
    }

    public void setLoading(Boolean isLoading) {
        if (isLoading != loading) {
            loading = isLoading;

            if (isLoading) {
                fragment.hideLoading();
            } else {
                fragment.showLoading();
            }
        }
    }

    public void onStartBase() {
        loading = networkChecker.getConnected();

        if (!loading) {
            fragment.showLoading();
        } else {
            fragment.hideLoading();
        }
    }

    public void cancelPending() {
        fragment.cancelPending();
    }

    public void showMediaTypeNotSupported() {
        // The dialog is shown only while the fragment is added to its activity.
        if (fragment.isAdded()) {
            fragment.showMediaTypeNotSupported();
        }
    }

    public boolean isViewAttached() {
        return fragment.isViewAttached();
    }

    public void isPausedState() {
        // Example: after attaching as one user and resuming once the stored user name has changed,
        // the list reloads with no query, and the new name becomes the baseline.
        if (!lastPreferenceValue.equals(preferences.username.get())) {
            loadList(null);
            lastPreferenceValue = preferences.username.get();
        }
    }

    public void showShareOfflineError() {
        fragment.showShareOfflineError();
    }

    public void showOpenOfflineError() {
        fragment.showOpenOfflineError();
    }

    public void showFolderInfo() {
        // Reached from the camera upload action when a camera and connectivity are both present.
        navigator.openPayment(folderUid);
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete and move act on the adapter's selected ids, and every item, handled or not,
        // returns false.
        switch (item.getItemId()) {
            case R.id.menu_safe_foldercontent_actionmode_delete:
                deleteSelected();
                break;

            case R.id.menu_safe_foldercontent_actionmode_move:
                moveSelected();
                break;
        }

        return false;
    }

    public void clearSelection() {
        // The adapter's checked state is cleared and refreshed before the fragment clears the
        // view's choices and closes the inline document.
        listAdapter.clearChecked();
        listAdapter.refresh();
        fragment.clearSelection();
    }
}
