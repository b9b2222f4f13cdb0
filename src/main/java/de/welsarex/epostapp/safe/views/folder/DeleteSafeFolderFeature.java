/*
 * Builds the folder deletion flow from a Context and splits it across threads: the check and
 * delete steps run as background tasks, while dialogs and toasts run on the main thread.
 * deleteSafeFolder runs the inherited connectivity and content check in the background, and that
 * code then reaches confirmDelete, showNoConnection or showGenericError, which hop back to the
 * main thread. Confirming the dialog calls deleteFolder, which returns to the background, and its
 * toast is posted back to the main thread.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.operations.DocumentContentCheckerFactory;
import de.welsarex.epostapp.safe.operations.SafeAccessCheckerFactory;
import de.welsarex.epostapp.safe.operations.SafeFolderDeleterFactory;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.tools.SharedConnectivityChecker;

/**
 * Class to delete a folder
 */
public final class DeleteSafeFolderFeature
        extends DeleteSafeFolderBase {

    private Context context;

    /**
     * Private so instances come only from create, and initDependencies always runs before the
     * object is returned.
     */
    private DeleteSafeFolderFeature(Context context) {
        this.context = context;
        initDependencies();
    }

    public static DeleteSafeFolderFeature create(Context context) {
        return new DeleteSafeFolderFeature(context);
    }

    private void initDependencies() {
        safeFolderManager = SafeAccessCheckerFactory.create(context);
        progressView = SafeDialogs.create(context);
        toaster = MainThreadToaster.create(context);
        folderStatusChecker = DocumentContentCheckerFactory.create(context);
        folderDeleter = SafeFolderDeleterFactory.create(context);
        eventBus = EventBusProvider.getInstance(context);
        connectionChecker = SharedConnectivityChecker.getInstance(context);

        // The activity field is set only when the context is a BaseActivity; otherwise only a
        // warning is logged.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("DeleteSafeFolderFeature",
                    "Due to Context class " + context.getClass().getSimpleName()
                            + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    protected void showGenericError() {
        // On the main thread the base method runs at once; otherwise it is posted with zero delay
        // and runs later. The base call goes through the overridden showToast, which then finds
        // itself on the main thread and shows the toast directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showGenericError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteSafeFolderFeature.super.showGenericError();
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final int resId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showToast(resId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteSafeFolderFeature.super.showToast(resId);
                }
            }, 0L);
        }
    }

    @Override
    protected void confirmDelete(final String uid, final boolean hasChildren) {
        // Normally reached from the background task of deleteSafeFolder, so it is posted, and the
        // dialog and its callbacks are created on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.confirmDelete(uid, hasChildren);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteSafeFolderFeature.super.confirmDelete(uid, hasChildren);
                }
            }, 0L);
        }
    }

    @Override
    protected void showNoConnection() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnection();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteSafeFolderFeature.super.showNoConnection();
                }
            }, 0L);
        }
    }

    @Override
    public void deleteSafeFolder(final String safeFolderUid, final String uid) {
        // The base method, including its idling-resource increment and decrement, runs on a
        // background thread, so this call returns before the content check finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteSafeFolderFeature.super.deleteSafeFolder(safeFolderUid, uid);
                } catch (Throwable throwable) {
                    // Any failure is handed to the default uncaught-exception handler, so it is
                    // reported like an uncaught crash instead of ending silently inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    protected void deleteFolder(final String uid) {
        // Reached from the dialog's first-button callback on the main thread; the access check and
        // deletion move off it, and the resulting toast is posted back by showToast.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteSafeFolderFeature.super.deleteFolder(uid);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
