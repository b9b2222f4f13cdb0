/*
 * Wires the FolderPresenter's collaborators from a Context in the constructor, so an instance is
 * usable as soon as getInstance_ returns. pauseLifecycle and resumeLifecycle are moved onto one
 * background serial, so they run one at a time in the order they were called. endOperation and
 * onResumeBase are moved onto the main thread.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.safe.fileops.FolderSyncerBinder;
import de.welsarex.epostapp.safe.fileops.SafeDocumentDownloadManager;
import de.welsarex.epostapp.safe.logic.quota.ContextQuotaLoader;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoaderFactory;
import de.welsarex.epostapp.safe.views.ContextSafeNavigator;
import de.welsarex.epostapp.safe.views.document.DeleteSafeDocumentFeature;
import de.welsarex.epostapp.safe.views.document.RenameSafeDocumentFeature;
import de.welsarex.epostapp.safe.views.document.SafeDocumentDownloader2;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.tools.SharedConnectivityChecker;
import de.welsarex.tools.SharedMimeTypes;

/**
 * Fills the FolderPresenter from a Context; the tree load and the folder sync run one after the
 * other on a background thread, and the calls that touch the fragment's views go to the UI thread.
 */
public final class FolderPresenter_ extends FolderPresenter {

    private Context context;

    /**
     * init_ runs here, so no caller can see the presenter with its fields unset.
     */
    private FolderPresenter_(Context context) {
        this.context = context;
        init_();
    }

    /**
     * Each call creates a new presenter, so state is not shared between callers.
     */
    public static FolderPresenter_ getInstance_(Context context) {
        return new FolderPresenter_(context);
    }

    private void init_() {
        folderRepository = FolderSyncerBinder.create(context);
        documentOperations = SafeDocumentDownloader2.create(context);
        syncService = SafeDocumentDownloadManager.create(context);
        database = ContextDocumentStore.create(context);
        tracker = AppSettings.getInstance(context);
        eventBus = EventBusProvider.getInstance(context);
        preferences = AppPreferences.getInstance(context);
        syncManager = SafeFolderTreeLoaderFactory.create(context);
        networkStatus = SharedConnectivityChecker.getInstance(context);
        quotaService = ContextQuotaLoader.create(context);
        dialogs = SafeDialogs.create(context);
        networkChecker = SharedConnectivityChecker.getInstance(context);
        navigator = ContextSafeNavigator.create(context);
        shareHandler = DeleteBatchFeatureImpl.create(context);
        batchMoveHandler = MoveBatchFeature.create(context);
        renameHandler = RenameSafeFolderFeature.create(context);
        folderDeleteHandler = DeleteSafeFolderFeature.create(context);
        documentDeleteHandler = DeleteSafeDocumentFeature.create(context);
        renameDocumentHandler = RenameSafeDocumentFeature.create(context);
        moveHandler = MoveSafeItemFeature.create(context);
        listAdapter = SafeFolderListHandler.create(context);
        loginService = AppLoginService.getInstance(context);
        timer = SharedMimeTypes.getInstance(context);
        // The activity field is set only for a BaseActivity context. With an application or
        // service context it is left unassigned and only a warning is logged, so code that needs
        // the activity must be given an activity context.
        if (context instanceof BaseActivity) {
            baseContext = (BaseActivity) context;
        } else {
            Log.w("FolderPresenter_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    public void pauseLifecycle() {
        // Same serial as the sync, so the documents are written only after their folder is stored.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "FolderPresenter") {
            @Override
            public void execute() {
                try {
                    FolderPresenter_.super.pauseLifecycle();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void resumeLifecycle() {
        // The serial matches pauseLifecycle's, so a resume queued after a pause waits until the
        // pause has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "FolderPresenter") {
            @Override
            public void execute() {
                try {
                    // Calls the parent's version directly; calling resumeLifecycle here would
                    // queue the task again.
                    FolderPresenter_.super.resumeLifecycle();
                } catch (Throwable e) {
                    // The executor would otherwise swallow the failure. Passing it to the default
                    // handler reports it the same way as an uncaught crash.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void endOperation() {
        // On the main thread the work runs at once and has finished when the call returns. From a
        // background task it is posted with no delay and runs after the caller has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.endOperation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderPresenter_.super.endOperation();
            }
        }, 0L);
    }

    @Override
    protected void onResumeBase() {
        // Same thread check as endOperation. The parent's onResumeBase touches the views, so it
        // must run on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onResumeBase();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FolderPresenter_.super.onResumeBase();
            }
        }, 0L);
    }
}
