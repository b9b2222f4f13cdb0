/*
 * Wires a folder-creation flow to its collaborators, all taken from one Context, and decides which
 * thread each step runs on. prepareFolder and saveFolder always run on the main thread: inline
 * when already there, otherwise posted to it. createFolder always runs on a background executor,
 * so it returns before the folder work is done. The inherited fields set in initialize must be
 * filled before any of these steps runs, which the constructor ensures.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.drawer.BaseActivity;

public final class CreateSafeFolderFeature
        extends CreateSafeFolderBase {

    private Context context;

    /**
     * The context is stored first because initialize reads it for every collaborator.
     */
    private CreateSafeFolderFeature(Context context) {
        this.context = context;
        initialize();
    }

    public static CreateSafeFolderFeature create(Context context) {
        return new CreateSafeFolderFeature(context);
    }

    private void initialize() {
        fileNameValidator = de.welsarex.epostapp.safe.operations.FileNameValidatorFactory.create(context);
        authenticatorFactory = de.welsarex.epostapp.safe.operations.SafeAuthenticatorFactory.create(context);
        folderTreeLoaderFactory = de.welsarex.epostapp.safe.operations.SafeFolderTreeLoaderFactory.create(context);
        progressHelper = de.welsarex.epostapp.common.ui.dialog.core.ContextProgressHelper.create(context);
        safeDialogs = de.welsarex.epostapp.common.ui.dialogs.SafeDialogs.create(context);
        eventBusProvider = de.welsarex.epostapp.util2.EventBusProvider.getInstance(context);
        connectivityChecker = de.welsarex.tools.SharedConnectivityChecker.getInstance(context);
        // activity is only assigned when the context is a BaseActivity; for any other context it
        // keeps its default and only a warning is logged.
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) context);
        } else {
            Log.w("CreateSafeFolderFeature", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    protected void prepareFolder() {
        // Posting with a 0 ms delay means the caller returns before the folder is prepared; on the
        // main thread the step runs inline instead, before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.prepareFolder();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateSafeFolderFeature.super.prepareFolder();
            }
        }, 0L);
    }

    @Override
    protected void saveFolder() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.saveFolder();
            return;
        }
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CreateSafeFolderFeature.super.saveFolder();
            }
        }, 0L);
    }

    @Override
    protected void createFolder(final String folderName) {
        // The super call runs on a background thread, so callers must not expect the folder to
        // exist when this method returns.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CreateSafeFolderFeature.super.createFolder(folderName);
                } catch (Throwable e) {
                    Thread currentThread = Thread.currentThread();
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(currentThread, e);
                }
            }
        });
    }

}
