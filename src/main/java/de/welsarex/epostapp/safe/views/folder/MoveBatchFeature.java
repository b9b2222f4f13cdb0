/*
 * Builds the batch move flow from a Context and assigns each step a thread: moving, queue
 * processing and conflict choices run as background tasks, while the loading and conflict dialogs
 * run on the main thread. After the folder picker reports a target, moveDocuments runs in the
 * background and calls processQueue, whose inherited recursion goes through this override, so each
 * document is handled in a fresh background task. A conflict without a stored policy posts the
 * dialog to the main thread, and the user's choice returns to the background via
 * applyConflictChoice, which continues with processQueue.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.fileops.DocumentAccessCheckerBinder;
import de.welsarex.epostapp.safe.fileops.FileMoverBinder;
import de.welsarex.epostapp.safe.fileops.FolderSyncerBinder;
import de.welsarex.epostapp.safe.operations.FolderCreatorFactory;
import de.welsarex.epostapp.safe.views.document.dialogs.ReplaceDocumentDialog;
import de.welsarex.epostapp.safe.views.folder.move.MainThreadFolderPicker;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.tools.SharedConnectivityChecker;
import de.welsarex.tools.SharedCursorUtils;

/**
 * This is the move operation for multiple selected documents and folders.
 */
public final class MoveBatchFeature
        extends MoveBatchBase {

    private Context context;

    private MoveBatchFeature(Context context) {
        this.context = context;
        initDependencies();
    }

    public static MoveBatchFeature create(Context context) {
        return new MoveBatchFeature(context);
    }

    /**
     * All collaborators are assigned here before create returns; activity is set only when the
     * context is a BaseActivity, otherwise a warning is logged.
     */
    private void initDependencies() {
        eventBus = EventBusProvider.getInstance(context);
        folderChooser = MainThreadFolderPicker.create(context);
        folderMover = FolderCreatorFactory.create(context);
        documentMover = FileMoverBinder.create(context);
        folderRepository = ContextFolderStore.create(context);
        documentCursorProvider = ContextDocumentStore.create(context);
        folderMoveChecker = FolderSyncerBinder.create(context);
        fileCleaner = DocumentAccessCheckerBinder.create(context);
        cursorCloser = SharedCursorUtils.getInstance(context);
        toaster = MainThreadToaster.create(context);
        connectionChecker = SharedConnectivityChecker.getInstance(context);
        dialogManager = SafeDialogs.create(context);

        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("MoveBatchFeature_",
                    "Due to Context class " + context.getClass().getSimpleName()
                            + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    protected void resolveConflict(final String fileUid, final String fileName) {
        // Unlike the other UI overrides there is no main-thread test: the dialog is always posted,
        // even when already on the main thread; it is reached from processQueue, which runs in the
        // background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MoveBatchFeature.super.resolveConflict(fileUid, fileName);
            }
        }, 0L);
    }

    @Override
    public void showLoadingDialog(final String title, final String dialogText) {
        // Called from the picker's selection listener; runs directly on the main thread, otherwise
        // it is posted with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showLoadingDialog(title, dialogText);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MoveBatchFeature.super.showLoadingDialog(title, dialogText);
                }
            }, 0L);
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Called both from the background queue step and from resolveConflict on the main thread,
        // so both branches occur.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideLoadingDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MoveBatchFeature.super.hideLoadingDialog();
                }
            }, 0L);
        }
    }

    @Override
    void moveDocuments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MoveBatchFeature.super.moveDocuments();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });

    }

    @Override
    void processQueue() {
        // The base method calls processQueue again for the next document, so each step submits a
        // new task and returns; the queue is walked task by task rather than by nested calls on
        // one stack.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MoveBatchFeature.super.processQueue();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });

    }

    @Override
    protected void applyConflictChoice(final String fileUid, final ReplaceDocumentDialog.ReplaceOption replaceOption,
                                       final String fileName, final boolean applyToAll) {
        // Reached from the conflict dialog listener on the main thread and from processQueue when
        // a stored policy applies; the keep or replace move and the following processQueue run in
        // the background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MoveBatchFeature.super.applyConflictChoice(fileUid, replaceOption, fileName, applyToAll);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });

    }
}
