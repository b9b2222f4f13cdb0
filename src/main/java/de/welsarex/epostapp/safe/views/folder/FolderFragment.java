/*
 * Hosts one safe folder's contents as a list or grid and turns user input into presenter calls:
 * item taps, the floating actions menu (new folder, upload from storage, gallery or camera),
 * per-item popup menus, the sort dialog and the multi-select action mode. initialize must run once
 * the collaborators are set, since it attaches the presenter and hands it the click listener and
 * action-mode callback that FolderPresenter.loadList later passes to the list adapter. While
 * resumed, the fragment is registered on the event bus, where Flag, Sentinel, Change and Entry
 * events drive the loading state, adapter resets, resyncs and item checks. The folderDeleted and
 * folderMoved flags are set by Change events and read by the action-mode callback, which uses them
 * to decide whether the selection panel reopens.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.greenrobot.eventbus.Subscribe;

import de.welsarex.epostapp.common.events.Change;
import de.welsarex.epostapp.common.events.Entry;
import de.welsarex.epostapp.common.events.Flag;
import de.welsarex.epostapp.common.events.Label;
import de.welsarex.epostapp.common.events.Sentinel;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.ui.LayoutInfo;
import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.TextCallback;
import de.welsarex.epostapp.common.ui.dialogs.ContextMenuAction;
import de.welsarex.epostapp.common.ui.dialogs.ContextMenuAction2;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.masterdetail.MasterDetailListView;
import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.common.ui.support.SelectionHelper;
import de.welsarex.epostapp.common.ui.support.SelectionHost;
import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.epostapp.safe.views.document.DocumentPopupMenuHelper;
import de.welsarex.epostapp.safe.views.document.DocumentUploadBase;
import de.welsarex.epostapp.safe.views.document.GalleryUploadBase;
import de.welsarex.epostapp.safe.views.document.SafeDocumentDownloader;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.AnalyticsTracker;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener for both refresh layouts, and SelectionHost, whose listener is the
 * selectionCallbacks field.
 */
public class FolderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SelectionHost {
    protected SwipeRefreshLayout refreshLayout;
    protected SwipeRefreshLayout secondaryRefreshLayout;

    protected View loadingView;
    protected FloatingActionsMenu actionsMenu;

    protected MasterDetailListView listView;
    protected GridView gridView;

    public FolderPresenter presenter;
    protected ProgressDialogFragment actionHandler;
    Toaster resourceHelper;
    EventBusHelper eventBus;
    DocumentPopupMenuHelper popupHelper;
    ConnectivityChecker permissionChecker;
    DocumentUploadBase storageUploadHandler;
    CreateSafeFolderBase createFolderHandler;
    FolderErrorDialogs dialogManager;
    GalleryUploadBase documentManager;
    SafeFolderPopupMenu dropdownHelper;

    LayoutInfo selectionState;
    PermissionManager permissionRequester;
    protected SelectionHelper selectionCallbacks;
    AnalyticsTracker tabTracker;

    MenuItem menuItem;
    String searchQuery;
    ViewMode viewMode;
    String folderUid;

    View footerView;
    View headerView;

    /**
     * Set by a DELETED or MOVED Change event and cleared when an action mode is created; while
     * either is true, ending the action mode does not expand the selection panel again.
     */
    private boolean folderDeleted = false;
    private boolean folderMoved = false;
    /**
     * Read and cleared in more than one place: a true value makes the next action mode skip
     * collapsing the panel, FolderPresenter.deliverPendingResult resets it and skips the sync, and
     * it is passed to the adapter on every load.
     */
    boolean selectionCleared;

    /**
     * Window used by onCursorLoaded: an open is ignored if a selection is active and the previous
     * open was less than this many milliseconds ago.
     */
    private final int clickDebounceMs = 1000;

    private final String downloadDialogTag = "Download Dialog";

    /**
     * Time of the last document or folder opened by onCursorLoaded, taken from
     * SystemClock.elapsedRealtime.
     */
    private long lastClickTime = 0;

    public FolderFragment() {
        // Keeps this fragment instance across activity recreation, so fields such as presenter,
        // folderUid, viewMode and lastClickTime survive a rotation.
        setRetainInstance(true);
    }

    public void initialize() {
        // attach comes first, so the presenter holds this fragment and its folderUid before
        // anything else uses them.
        presenter.attach(this);
        presenter.sortOrder = this.searchQuery;
        documentManager.setFolderName(folderUid);
        // Both listeners are only stored in the presenter here; they reach the adapter when
        // FolderPresenter.loadList binds the list.
        setupClickListener();
        setActionModeCallback();
    }

    public void onCursorLoaded(Cursor cursor) {
        // Example: with a selection active, lastClickTime at 5000 ms and the clock at 5600 ms, the
        // gap of 600 is under 1000, so the open is dropped; without a selection, the time is not
        // checked at all.
        boolean selectionActiveAndClicked = selectionState.isSelectionActive() && isClickDebounced();

        if (selectionActiveAndClicked || cursor == null) {
            return;
        }
        // The time is stamped before opening, so a second delivery within the window is caught by
        // isClickDebounced.
        lastClickTime = SystemClock.elapsedRealtime();
        presenter.openDocumentOrFolder(cursor);
        updateActionsMenu();
    }

    private boolean isClickDebounced() {
        return (SystemClock.elapsedRealtime() - lastClickTime) < clickDebounceMs;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the full tree and folder sync, which does nothing while offline.
        presenter.registerNetworkReceiver();
    }

    public void setupClickListener() {
        presenter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter shows the folder or document popup for the tapped row, and the
                // floating menu is collapsed after every tap.
                presenter.onItemClick(view);
                updateActionsMenu();
            }
        });
    }

    public void cancelPending() {
        // The field is copied to a local so the null check and the call use the same reference.
        ProgressDialogFragment handler = actionHandler;
        if (handler != null) {
            handler.dismissProgress();
        }
    }

    protected void updateActionsMenu() {
        actionsMenu.collapse();
    }

    /**
     * Callbacks for the multi-choice action mode over the folder list; the returned object is
     * stored through setActionModeCallback and passed to the adapter on each load.
     */
    public FolderMultiChoice.Callback createActionModeCallback() {
        return new FolderMultiChoice.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return presenter.onActionItemClicked(mode, item);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // A new mode starts with no delete or move recorded, so only events that arrive
                // during this mode can keep the panel closed afterwards.
                folderDeleted = false;
                folderMoved = false;

                // A pending selectionCleared is consumed once and the panel is left as it is;
                // otherwise a multi-select layout collapses the panel while items are being
                // chosen.
                if (selectionCleared) {
                    selectionCleared = false;
                } else {
                    if (selectionState.isMultiSelect()) {
                        ((SafeFolderActivity) getActivity()).panelAnimator.collapse();
                    }
                }

                // Pull-to-refresh stays off for the whole action mode and is turned back on in
                // onDestroyActionMode.
                disableRefresh();
                eventBus.postEvent(new Label(null));
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                enableRefresh();

                // The panel opens again only if the layout is multi-select, the view is ready, the
                // list still has items and no DELETED or MOVED Change arrived during this mode;
                // for example, deleting the last items leaves the count at 0 and the panel closed.
                if (selectionState.isMultiSelect() &&
                    isUiReady() &&
                    presenter.listAdapter.getCount() > 0 &&
                    !folderDeleted && !folderMoved) {
                    ((SafeFolderActivity) getActivity()).panelAnimator.expand();
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // An id of -1 is skipped; otherwise the activity title shows the new selection
                // count and the panel receives the list size, the id and the position.
                if (selectionState.isMultiSelect() && id != -1L) {
                    int count = presenter.listAdapter.getCount();
                    ((SafeFolderActivity) getActivity())
                        .titleView
                        .setText(buildSelectionTitle());
                    ((SafeFolderActivity) getActivity()).panelAnimator.update(count, id, position);
                }
            }
        };
    }

    public void setActionModeCallback() {
        presenter.setActionModeCallback(createActionModeCallback());
    }

    private String buildSelectionTitle() {
        String countLabel = "";
        // The counts come from the adapter's selected folder and document ids, not from the list
        // view's checked positions.
        int folderCount = presenter.listAdapter.getSelectedFolderIds().length;
        int documentCount = presenter.listAdapter.getSelectedDocumentIds().length;

        // Example: 3 documents and 2 folders give the combined string filled with "3" and "2", 3
        // documents alone give the documents string, and nothing selected returns the empty label.
        if (documentCount > 0 && folderCount > 0) {
            countLabel = String.format(
                getContext().getString(R.string.activity_safe_folder_selected_document_folder_count_text),
                String.valueOf(documentCount),
                String.valueOf(folderCount)
            );
        } else if (documentCount > 0) {
            countLabel = String.format(
                getContext().getString(R.string.activity_safe_folder_selected_documents_count_text),
                String.valueOf(documentCount)
            );
        } else if (folderCount > 0) {
            countLabel = String.format(
                getContext().getString(R.string.activity_safe_folder_selected_folder_count_text),
                String.valueOf(folderCount)
            );
        }

        return countLabel;
    }

    AbsListView getActiveListView() {
        // Any value other than ListView, including a null viewMode, selects the grid.
        return viewMode == ViewMode.ListView ? listView : gridView;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        // Before the views exist, only the mode is stored; after that, a forced refresh rebuilds
        // the list in the new mode when an access token is present, even if the adapter is empty.
        if (listView != null) {
            presenter.refresh(true, null);
        }
    }

    public void showSortDialog() {
        SafeFolderSortDialog dialog = SafeFolderSortDialogFragment
            .builder()
            .build();

        // The listener is bound before the dialog is shown, so a sort change clears the current
        // selection.
        bindSortDialog(dialog);
        dialog.show(getActivity().getSupportFragmentManager(), "fragment_sort");
    }

    public void bindSortDialog(SafeFolderSortDialog dialog) {
        dialog.setListener(new SafeFolderSortDialog.SortListener() {
            @Override
            public void onSortChanged() {
                presenter.clearSelection();
            }
        });
    }

    public void restoreSortDialog() {
        // Finds a sort dialog still shown under the tag that showSortDialog uses and binds the
        // listener to it again; if none is shown, nothing happens.
        SafeFolderSortDialog fragment =
            (SafeFolderSortDialog) getHostFragmentManager()
                .findFragmentByTag("fragment_sort");

        if (fragment != null) {
            bindSortDialog(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refresh layouts call back into onRefresh.
        refreshLayout.setOnRefreshListener(this);
        secondaryRefreshLayout.setOnRefreshListener(this);

        // This refresh is not forced, so the list reloads only if the adapter already has items;
        // isPausedState then reloads it if the user name preference changed in the meantime.
        presenter.refresh(false, searchQuery);
        presenter.isPausedState();
        presenter.onStartBase();
        // Runs the sync when connectivity is found, or marks a pending result on the activity when
        // it is not.
        presenter.deliverPendingResult();
        updateActionsMenu();

        // Event subscriptions are active only between onResume and onPause.
        eventBus.register(this);
        ((SafeFolderActivity) getActivity()).resumeLifecycle();
        restoreSortDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // documentManager stays registered from onStart to onStop, a wider span than the event bus
        // registration.
        documentManager.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onCreateEmpty();
        eventBus.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        documentManager.unregister();
    }

    public SelectionHost.Listener getSelectionCallbacks() {
        return selectionCallbacks;
    }

    void onCreateFolderClicked() {
        tabTracker.trackEvent(TrackingEvent.TAB_SAFE_CREATE_NEW_FOLDER);
        // The new folder is created inside the folder this fragment shows.
        createFolderHandler.createFolder(folderUid);
        updateActionsMenu();
    }

    void onUploadFromStorageClicked() {
        tabTracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_STORAGE);

        // The upload starts only when permission is granted, and a denial does nothing; the
        // floating menu is collapsed right away, without waiting for the answer.
        permissionRequester.requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.Callback() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onGranted() {
                storageUploadHandler.startUpload(folderUid);
            }

            @Override
            public void onDenied() {
            }
        });
        updateActionsMenu();
    }

    void onUploadFromGalleryClicked() {
        tabTracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_GALLERY);
        documentManager.pickImages();
        updateActionsMenu();
    }

    void onUploadFromCameraClicked() {
        tabTracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_CAMERA);
        // There are three outcomes: no camera feature shows the camera permission error, a camera
        // without connectivity shows the no-internet error, and otherwise the presenter's
        // showFolderInfo opens the payment screen for this folder.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (permissionChecker.getConnected()) {
                presenter.showFolderInfo();
            } else {
                showCameraUnavailable();
            }
        } else {
            dialogManager.showCameraPermissionError();
        }

        updateActionsMenu();
    }

    public void onActionModeStarted() {
        // Called by FolderPresenter.beginOperation when pendingOperations goes from 0 to 1;
        // onActionModeFinished is its partner, called when the count returns to 0.
        getSelectionCallbacks().onSelectionStarted();
    }

    public void onActionModeFinished() {
        getSelectionCallbacks().onSelectionFinished();
    }

    // Shows the folder or the document popup menu for the tapped item
    public void showItemOptions(int position, final String uid, View anchor) {
        // The choice rests on the adapter's checked state for position: a checked position opens
        // the folder popup, mapped through ContextMenuAction2, and any other position opens the
        // document popup, mapped through ContextMenuAction; uid is passed on unchanged.
        if (presenter.isPositionSelected(position)) {
            // show a folder contextmenu popup
            dropdownHelper.show(anchor, new TextCallback() {
                @Override
                public void onText(CharSequence text) {
                    // The popup may answer after the view is gone, so the action runs only while
                    // the UI is ready.
                    if (isUiReady()) {
                        // map the chosen label to its action
                        ContextMenuAction2 action = ContextMenuAction2.findByLabel(getContext(), text.toString());
                        presenter.handleFolderAction(action, uid);
                    }
                }
            });
        } else {
            // show a document contextmenu popup
            popupHelper.show(anchor, new TextCallback() {
                @Override
                public void onText(CharSequence text) {
                    if (isUiReady()) {
                        // map the chosen label to its action
                        ContextMenuAction action = ContextMenuAction.fromLabel(getContext(), text.toString());
                        presenter.handleDocumentMenuAction(action, uid);
                    }
                }
            });
        }
    }

    public void handleDocumentAction(final SafeDocumentDownloader.DownloadAction action, final String documentUid) {
        // Confirming the dialog retries the action through the presenter, and a toast with the
        // generic error text is shown at the same time.
        dialogManager.showGenericError(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                presenter.handleDocumentAction(action, documentUid);
            }

            @Override
            public void onCancel() {
            }
        });

        openFolder(getStringRes(R.string.safe_toast_generic_error));
    }

    public void showRefreshError() {
        openFolder(getStringRes(R.string.safe_error_refresh));
    }

    public void showMediaTypeNotSupported() {
        dialogManager.showMediaTypeNotSupported();
    }

    private void openFolder(String message) {
        resourceHelper.showToast(message);
    }

    @Subscribe
    public void onEvent(Flag event) {
        presenter.setLoading(event.value);
    }

    @Subscribe
    public void onEvent(Sentinel notification) {
        // A Sentinel event only resets the adapter and does not resync.
        presenter.resetAdapter();
    }

    @Subscribe
    public void onEvent(Change meta) {

        switch (meta.type) {
            case DELETED:
                // Read by onDestroyActionMode so the panel stays closed after a delete; the panel
                // is reset only for multi-select layouts.
                folderDeleted = true;

                if (selectionState.isMultiSelect()) {
                    ((SafeFolderActivity) getActivity()).panelAnimator.reset();
                }
                break;


            case MOVED: {
                folderMoved = true;
                if (selectionState.isMultiSelect()) {
                    ((SafeFolderActivity) getActivity()).panelAnimator.reset();
                }
            }
            break;
        }

        // refresh if events where fired on the current folder
        if (meta.path.equals(folderUid)) {
            presenter.resetAdapter();
            presenter.registerNetworkReceiver();
        }
    }

    @Subscribe
    public void onEvent(final Entry event) {
        // Items from the event are placed after the cursor's rows: with 10 rows and a count of 2,
        // position 12 is checked both in the list view and in the adapter.
        int checkedIndex = presenter.listAdapter.data.cursor.getCount() + event.count;
        listView.setItemChecked(checkedIndex, true);
        setItemSelected(checkedIndex);
    }

    public void restoreCheckedItems(final SparseBooleanArray checked, boolean isSelected) {
        List<Integer> selectedIds = new ArrayList<Integer>();

        // A SparseBooleanArray can also hold false entries, so only keys mapped to true are
        // collected.
        for (int i = 0; i < checked.size(); i++) {
            int key = checked.keyAt(i);

            if (checked.get(key)) {
                selectedIds.add(key);
            }
        }

        //if we have some selected items restore checked state
        if (isSelected) {
            // setItemChecked has no effect while the choice mode is none, so the modal multiple
            // mode is set first when isSelected is true.
            getActiveListView().setChoiceMode(android.widget.AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }

        for (int id : selectedIds) {
            getActiveListView().setItemChecked(id, true);
        }
    }

    /**
     * Forwards the checked position to the list adapter.
     */
    protected void setItemSelected(int position) {
        presenter.listAdapter.checkPosition(position);
    }

    public void showLoading() {
        // Showing the loading view also blocks pull-to-refresh; hideLoading undoes both.
        loadingView.setVisibility(View.VISIBLE);
        disableRefresh();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        enableRefresh();
    }

    public void enableRefresh() {
        // Both layouts are touched only while the UI is ready, so callbacks that arrive after the
        // view is gone do nothing.
        if (isUiReady()) {
            refreshLayout.setEnabled(true);
            secondaryRefreshLayout.setEnabled(true);
        }
    }

    public void disableRefresh() {
        if (isUiReady()) {
            refreshLayout.setEnabled(false);
            secondaryRefreshLayout.setEnabled(false);
        }
    }

    public void showShareOfflineError() {
        dialogManager.showShareOfflineError();
    }

    public void showOpenOfflineError() {
        dialogManager.showOpenOfflineError();
    }


    private void showCameraUnavailable() {
        dialogManager.showNoInternetError();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Both popups are dismissed on any configuration change, so neither stays open across it.
        popupHelper.dismiss();
        dropdownHelper.dismiss();
    }

    public void clearSelection() {
        // Only the view for the active mode is cleared, and the activity's inline document is
        // closed as well.
        getActiveListView().clearChoices();
        ((SafeFolderActivity) getActivity()).closeInlineDocument();
    }

    public void setActivateOnItemClick(boolean activable) {
        if (listView != null) {
            listView.setActivateOnItemClick(activable);
        }
    }

    public void applyViewMode(ViewMode viewMode) {
        // Unlike setViewMode, this only stores the mode and never triggers a refresh;
        // FolderPresenter.attach uses it.
        this.viewMode = viewMode;
    }

    public enum ViewMode {
        GridView,
        ListView
    }
}
