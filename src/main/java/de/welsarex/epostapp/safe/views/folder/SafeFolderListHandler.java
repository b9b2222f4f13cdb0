/*
 * Sets up the folder list screen: it builds the loader, document loader, stores, cache controller
 * factory, fab feature and event bus from one Context, and binds the list and grid views once they
 * exist. Each overridden UI step is routed to the main thread. refreshGrid, refreshList,
 * showEmptyState and hideProgress run inline when already on the main thread. reloadItems and
 * updateView are always posted, even from the main thread.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import de.welsarex.epostapp.common.ui.masterdetail.MasterDetailListView;
import de.welsarex.safe.R;
import de.welsarex.tools.ui.widgets.EPostGridView;

public final class SafeFolderListHandler
        extends SafeFolderListBase
        implements org.androidannotations.api.view.OnViewChangedListener {

    private Context context;

    private SafeFolderListHandler(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeFolderListHandler create(Context context) {
        return new SafeFolderListHandler(context);
    }

    /**
     * Registering first means onViewChanged fills the view fields once the host notifies;
     * SafeFolderFabFeature.create, called below, registers with the same current notifier.
     */
    private void initialize() {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        loaderFeature = SafeFolderLoaderFeature.create(context);
        documentLoader = de.welsarex.epostapp.safe.views.document.DocumentLoaderHandler.create(context);
        cursorUtils = de.welsarex.tools.SharedCursorUtils.getInstance(context);
        folderStore = de.welsarex.epostapp.storage.document.ContextFolderStore.create(context);
        documentStore = de.welsarex.epostapp.storage.document.ContextDocumentStore.create(context);
        cacheControllerFactory = de.welsarex.epostapp.common.ui.scrollposition.CacheControllerFactory.create(context);
        fabFeature = SafeFolderFabFeature.create(context);
        eventBusProvider = de.welsarex.epostapp.util2.EventBusProvider.getInstance(context);
        // activity is only assigned when the context is a SafeFolderActivity; any other context
        // leaves it unset and only logs a warning.
        if (context instanceof SafeFolderActivity) {
            activity = ((SafeFolderActivity) context);
        } else {
            Log.w("SafeFolderListHandler_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext SafeFolderActivity won't be populated");
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // List and grid each have their own refresh layout; any id missing from the layout leaves
        // its field null.
        refreshLayout = ((SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeRefreshLayout));
        gridRefreshLayout = ((SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeRefreshLayoutGrid));
        gridView = ((EPostGridView) finder.internalFindViewById(R.id.grid));
        listView = ((MasterDetailListView) finder.internalFindViewById(android.R.id.list));
    }

    @Override
    protected void reloadItems() {
        // Always posted, with a 100 ms delay even on the main thread, so reloads requested in
        // quick succession each still run, but only after that pause.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.reloadItems();
            }
        }, 100L);
    }

    @Override
    protected void updateView() {
        // Posted with no delay even on the main thread, so the view update runs after the current
        // message finishes instead of inside the caller.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.updateView();
            }
        }, 0L);
    }

    @Override
    protected void refreshGrid() {
        // Only refreshGrid, refreshList, showEmptyState and hideProgress run inline on the main
        // thread; from any other thread they are posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshGrid();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.refreshGrid();
            }
        }, 0L);
    }

    @Override
    protected void refreshList() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshList();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.refreshList();
            }
        }, 0L);
    }

    @Override
    protected void showEmptyState() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEmptyState();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.showEmptyState();
            }
        }, 0L);
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SafeFolderListHandler.super.hideProgress();
            }
        }, 0L);
    }

}
