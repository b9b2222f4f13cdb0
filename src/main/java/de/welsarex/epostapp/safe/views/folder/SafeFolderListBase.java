package de.welsarex.epostapp.safe.views.folder;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.welsarex.epostapp.common.ui.masterdetail.MasterDetailListView;
import de.welsarex.epostapp.common.ui.scrollposition.CacheController;
import de.welsarex.epostapp.common.ui.scrollposition.ScrollPositionListener;
import de.welsarex.epostapp.safe.views.document.DocumentEntryAdapter;
import de.welsarex.epostapp.safe.views.document.DocumentLoaderHandlerBase;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.storage.document.cursor.DocumentUidHolder;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.tools.CursorUtils;
import de.welsarex.tools.ui.widgets.EPostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one folder: its subfolders first, then its documents, in the list or the grid. Both come
 * from loaders on the local store, so they follow every change the sync writes there.
 */
public class SafeFolderListBase {

    SafeFolderLoaderHelper loaderFeature;
    DocumentLoaderHandlerBase documentLoader;
    CursorUtils cursorUtils;
    FolderStore folderStore;
    DocumentStore documentStore;
    CacheController cacheControllerFactory;
    SafeFolderFabBase fabFeature;
    EventBusHelper eventBusProvider;
    SafeFolderActivity activity;

    SwipeRefreshLayout refreshLayout;
    SwipeRefreshLayout gridRefreshLayout;
    EPostGridView gridView;
    MasterDetailListView listView;

    /**
     * The folder rows of the bound listing.
     */
    public SafeFolderAdapter data;
    private DocumentEntryAdapter documents;
    private SafeFolderListAdapter adapter;
    private ScrollPositionListener scrollPosition;
    private FolderFragment.ViewMode viewMode;
    private String folderUid;
    private String shownDocumentUid;
    /**
     * loaded and synced must both be true before an empty listing counts as empty; reset sets both
     * back to false.
     */
    private boolean loaded = false;
    private boolean synced = false;

    private final LoaderManager.LoaderCallbacks<Cursor> folderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // folderUid is read when the loader is made, so bindList sets it before it restarts
            // the loaders.
            return loaderFeature.createLoader(folderUid);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            data.swapCursor(cursor);
            // Either loader finishing refreshes the view, so folders and documents each show as
            // soon as they arrive.
            updateView();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // The loader is about to close this cursor, so the adapter must let go of it.
            data.swapCursor(null);
        }
    };

    private final LoaderManager.LoaderCallbacks<Cursor> documentCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return documentLoader.createLoader(folderUid);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            documents.swapCursor(cursor);
            updateView();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            documents.swapCursor(null);
        }
    };

    /**
     * Shows the folder in the given mode and starts loading its rows. keepChecked keeps the checked
     * rows of a list that is bound again; query is the uid of a document whose row is shown checked.
     */
    public void bindList(FolderFragment.ViewMode viewMode, FloatingActionsMenu actionsMenu, View header, View footer,
                         String folderUid, View.OnClickListener menuClickListener, FolderMultiChoice.Callback choiceCallback,
                         boolean keepChecked, String query) {
        this.viewMode = viewMode;
        this.folderUid = folderUid;
        this.shownDocumentUid = query;
        // The mode picks both the row layout of the adapters and which refresh layout is shown.
        boolean grid = viewMode == FolderFragment.ViewMode.GridView;

        data = new SafeFolderAdapter(activity, grid, menuClickListener);
        // Starts without a cursor; the document loader fills it through swapCursor.
        documents = new DocumentEntryAdapter(activity, grid, null, new String[0], new int[0], 0, menuClickListener);
        // The combined adapter puts the folder rows before the document rows.
        adapter = new SafeFolderListAdapter(activity, documents, data);

        refreshLayout.setVisibility(grid ? View.GONE : View.VISIBLE);
        gridRefreshLayout.setVisibility(grid ? View.VISIBLE : View.GONE);
        if (!grid) {
            // Header and footer are added only in list mode and only once, so binding the list
            // again does not stack them.
            if (header != null && listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(header);
            }
            if (footer != null && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footer);
            }
        }

        AbsListView list = getActiveList();
        // Old checks are cleared before the new adapter is set, unless the caller asked to keep
        // them.
        if (!keepChecked) {
            list.clearChoices();
        }
        list.setAdapter(adapter);
        // A long press starts a selection mode that FolderMultiChoice handles.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new FolderMultiChoice(choiceCallback));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity.folderView.onCursorLoaded((Cursor) parent.getItemAtPosition(position));
            }
        });
        // The listener is made per folder uid, so each folder keeps its own scroll position.
        scrollPosition = new ScrollPositionListener(cacheControllerFactory, this.folderUid);
        list.setOnScrollListener(scrollPosition);

        // The loaders are started anew with these callbacks, so the new adapters get the stored
        // rows at once, e.g. after a list/grid switch.
        loaderFeature.restartLoader3(folderCallbacks);
        documentLoader.restartLoader(documentCallbacks);
    }

    private AbsListView getActiveList() {
        return viewMode == FolderFragment.ViewMode.GridView ? gridView : listView;
    }

    /**
     * Loads both listings anew, so a folder that reached the store only now is found.
     */
    protected void reloadItems() {
        // Before bindList there are no adapters to fill, so nothing is loaded.
        if (adapter == null) {
            return;
        }
        loaderFeature.restartLoader3(folderCallbacks);
        documentLoader.restartLoader(documentCallbacks);
    }

    protected void updateView() {
        if (adapter == null) {
            return;
        }
        if (viewMode == FolderFragment.ViewMode.GridView) {
            refreshGrid();
        } else {
            refreshList();
        }
        // Closes an open action menu, since the rows below it have changed.
        fabFeature.refresh();
        // Scrolls to the shown document only once document rows exist and include it; otherwise
        // the stored position comes back.
        if (shownDocumentUid != null && documents.getCount() > 0 && adapter.containsDocument(shownDocumentUid)) {
            scrollPosition.restoreScroll(getActiveList(), adapter.documentPositionOf(shownDocumentUid));
        } else {
            scrollPosition.restorePosition(getActiveList());
        }
        // An empty listing before load and sync may just not have arrived yet, so the empty state
        // waits for both.
        if (loaded && synced && getCount() == 0) {
            showEmptyState();
        }
    }

    protected void refreshGrid() {
        adapter.notifyDataSetChanged();
        gridRefreshLayout.setRefreshing(false);
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * An empty folder keeps an empty list; only the refresh indicators are stopped.
     */
    protected void showEmptyState() {
        hideProgress();
    }

    protected void hideProgress() {
        refreshLayout.setRefreshing(false);
        gridRefreshLayout.setRefreshing(false);
    }

    /**
     * True when the bound listing shows no rows; a listing not bound yet counts as not empty, so
     * the first refresh binds it.
     */
    public boolean isEmpty() {
        return adapter != null && adapter.getCount() == 0;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * True for positions of folder rows, which come before the document rows.
     */
    public boolean isChecked(int position) {
        return adapter.isFolderPosition(position);
    }

    /**
     * The folder tree was stored; the listings are loaded again since the document loader finds
     * its folder by the stored folder id.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            reloadItems();
        }
        // The refresh indicators stop whether loaded was set to true or false.
        hideProgress();
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
        // With loaded also set, this may show the empty state.
        updateView();
    }

    public void reset() {
        loaded = false;
        synced = false;
        // data and documents are made together in bindList, so documents is set whenever data is.
        if (data != null) {
            data.swapCursor(null);
            documents.swapCursor(null);
            // The checked rows are gone: setting the choice mode again ends a running selection
            // mode and clears its checks.
            getActiveList().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
    }

    /**
     * Loads the listing anew: the loaders read the sort order when they are made, so a changed
     * order shows only this way.
     */
    public void refresh() {
        if (adapter != null) {
            reloadItems();
        }
    }

    public void clearChecked() {
        if (adapter != null) {
            getActiveList().clearChoices();
        }
    }

    public String[] getSelectedFolderIds() {
        return getSelectedIds(true);
    }

    public String[] getSelectedDocumentIds() {
        return getSelectedIds(false);
    }

    private String[] getSelectedIds(boolean folders) {
        List<String> ids = new ArrayList<>();
        if (adapter != null) {
            AbsListView list = getActiveList();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // getCheckedItemPositions may be null, e.g. with no choice mode; then no ids are
            // collected.
            for (int i = 0; checked != null && i < checked.size(); i++) {
                int position = checked.keyAt(i);
                // Unchecked rows can stay in the array with false, so the value is tested as well
                // as the position.
                if (checked.valueAt(i) && adapter.isFolderPosition(position) == folders) {
                    // Folder and document rows alike give a DocumentUidHolder.
                    ids.add(((DocumentUidHolder) list.getItemAtPosition(position)).getDocumentUid());
                }
            }
        }
        // Gives an empty array when nothing is checked or the listing is not bound.
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Scrolls the checked position into view.
     */
    public void checkPosition(int position) {
        if (adapter != null) {
            scrollPosition.ensureVisible(getActiveList(), position);
        }
    }
}
