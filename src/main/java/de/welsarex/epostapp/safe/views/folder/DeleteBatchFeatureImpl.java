/*
 * Fills a DeleteBatchFeature with collaborators taken from one Context and assigns threads to its
 * steps. performDelete is moved onto a background executor, because the inherited method blocks
 * until the router finishes deleting. The three toast methods, which the inherited code calls from
 * that background thread, are sent back to the main thread. Construction goes only through create,
 * which fills every dependency before the object is returned.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.drawer.BaseActivity;

public final class DeleteBatchFeatureImpl
        extends DeleteBatchFeature {

    private Context context;

    /**
     * The context is stored before initDependencies, which reads it for every dependency.
     */
    private DeleteBatchFeatureImpl(Context context) {
        this.context = context;
        initDependencies();
    }

    public static DeleteBatchFeatureImpl create(Context context) {
        return new DeleteBatchFeatureImpl(context);
    }

    private void initDependencies() {
        eventBus = de.welsarex.epostapp.util2.EventBusProvider.getInstance(context);
        notifier = de.welsarex.epostapp.util2.MainThreadToaster.create(context);
        dialogController = de.welsarex.epostapp.common.ui.dialogs.SafeDialogs.create(context);
        connectivityChecker = de.welsarex.tools.SharedConnectivityChecker.getInstance(context);
        progressDialog = de.welsarex.epostapp.common.ui.dialogs.ActivityUploadDialogHelper.create(context);
        batchDeleter = de.welsarex.epostapp.safe.routing.ContextFileRouter.create(context);
        // activity is only assigned for a BaseActivity context; otherwise it stays unset and only
        // a warning is logged, and later steps that use activity for strings, toasts or the
        // content resolver depend on it.
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) context);
        } else {
            Log.w("DeleteBatchFeature_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    protected void showSuccessToast() {
        // When performDelete runs in the background, this branch is skipped and the toast is
        // posted to the main thread with no delay; a main-thread caller gets the toast inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showSuccessToast();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeleteBatchFeatureImpl.super.showSuccessToast();
            }
        }, 0L);
    }

    @Override
    protected void showNoConnectionToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoConnectionToast();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeleteBatchFeatureImpl.super.showNoConnectionToast();
            }
        }, 0L);
    }

    @Override
    protected void showUnknownErrorToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showUnknownErrorToast();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeleteBatchFeatureImpl.super.showUnknownErrorToast();
            }
        }, 0L);
    }

    @Override
    protected void performDelete() {
        // The inherited delete, including its progress dialog and the router call, runs on a
        // background thread, so startDelete returns at once.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DeleteBatchFeatureImpl.super.performDelete();
                } catch (Throwable e) {
                    Thread currentThread = Thread.currentThread();
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(currentThread, e);
                }
            }
        });
    }

}
