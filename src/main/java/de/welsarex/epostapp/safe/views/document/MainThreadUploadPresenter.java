/*
 * Builds an UploadPresenter wired to concrete services from one Context, and moves its work onto
 * the right threads. Methods that touch the UI (result handling, opening the folder picker,
 * failure reporting and dialogs, finishing) run at once when already on the main looper thread.
 * Otherwise they are posted to the UI thread with no delay. performUpload and onFolderSelected,
 * which load data and upload, are handed to a background executor. The superclass logic is reached
 * through qualified super calls inside the tasks, so the thread split lives entirely in this
 * class.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.files.DefaultDisplayNameResolver;
import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.fileops.FolderSyncerBinder;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoader.FolderTreeResult;
import de.welsarex.epostapp.safe.operations.SafeFolderTreeLoaderFactory;
import de.welsarex.epostapp.safe.views.document.upload.MainThreadUploadErrorReporter;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueFeature;
import de.welsarex.epostapp.session.UserSessionFactory;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.tools.SharedConnectivityChecker;

import java.util.List;

public final class MainThreadUploadPresenter extends UploadPresenter {

    /**
     * Used by injectDependencies to create each collaborator, and also copied into the inherited
     * context field.
     */
    private Context context20;

    /**
     * Private, so instances come only from create. Every dependency is set here, before any method
     * can run. The activity is not set, so attachActivity must still be called before an upload
     * starts.
     */
    private MainThreadUploadPresenter(Context context20) {
        this.context20 = context20;
        injectDependencies();
    }

    public static MainThreadUploadPresenter create(Context context20) {
        return new MainThreadUploadPresenter(context20);
    }

    /**
     * Fills every collaborator field that UploadPresenter dereferences without null checks.
     */
    private void injectDependencies() {
        uploadService = SafeFolderTreeLoaderFactory.create(context20);
        session = UserSessionFactory.create(context20);
        analytics = AppSettings.getInstance(context20);
        fileNameResolver = DefaultDisplayNameResolver.create(context20);
        eventBus = EventBusProvider.getInstance(context20);
        networkStatus = SharedConnectivityChecker.getInstance(context20);
        permissionChecker = ActivityPermissionManager.create(context20);
        uploadManager = UploadQueueFeature.create(context20);
        shareStarter = FolderSyncerBinder.create(context20);
        errorTracker = MainThreadUploadErrorReporter.create(context20);
        context = context20;
    }


    @Override
    protected void handleUploadResult(final FolderTreeResult result) {
        // Comparing the current thread with the main looper's thread decides the branch. A call
        // made on the main thread finishes before this method returns, while a posted one runs
        // later.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.handleUploadResult(result);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the UploadPresenter body. Calling
                    // handleUploadResult plainly would re-enter this override and post again
                    // without end.
                    MainThreadUploadPresenter.super.handleUploadResult(result);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void uploadSharedFiles(final List<SortItem> folderTree) {
        // The folder tree comes from performUpload, which runs on a background thread here, so
        // this usually takes the posting branch.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.uploadSharedFiles(folderTree);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainThreadUploadPresenter.super.uploadSharedFiles(folderTree);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void reportFailure(final DocumentFileData fileData) {
        // Same check as above. The upload completion listener calls reportFailure and
        // onUploadsFinished from whatever thread the queue uses.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.reportFailure(fileData);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainThreadUploadPresenter.super.reportFailure(fileData);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void showFailureDialog(final List<DocumentFileData> fileData, final int errorCount) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showFailureDialog(fileData, errorCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainThreadUploadPresenter.super.showFailureDialog(fileData, errorCount);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void onUploadsFinished(final List<DocumentFileData> fileData, final int okCount, final int errorCount) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.onUploadsFinished(fileData, okCount, errorCount);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainThreadUploadPresenter.super.onUploadsFinished(fileData, okCount, errorCount);
                }

            }
            , 0L);
        }
    }

    @Override
    public void finishActivity() {
        // finishActivity can be reached from onFolderSelected's background task through
        // prepareFiles, so it is routed to the UI thread too.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.finishActivity();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MainThreadUploadPresenter.super.finishActivity();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void performUpload() {
        // The superclass flow blocks in loadTree, so it runs on a worker thread. The progress
        // dialog calls inside it are posted back to the UI thread by SafeUploadActivity_, in
        // order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainThreadUploadPresenter.super.performUpload();
                } catch (Throwable throwable) {
                    // Any throwable is passed to the process-wide default handler, so a failure on
                    // the worker thread is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),throwable);
                }
            }
        }
        );
    }

    @Override
    public void onFolderSelected(final String id) {
        // Folder selection resolves names, may write a text file and starts the upload, so it also
        // leaves the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainThreadUploadPresenter.super.onFolderSelected(id);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),throwable);
                }
            }
        }
        );
    }

}
