/*
 * Builds an upload controller from a context and decides which thread each step runs on. The
 * factory fills each collaborator field except the listener, which start sets. Steps that touch
 * dialogs or progress run on the main thread, either directly or posted with no delay. start,
 * uploadAfterNameChange and applyChoice run as background tasks, so the upload calls they lead to
 * stay off the UI thread. A Throwable raised in a background task is passed to the default
 * uncaught exception handler.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.safe.fileops.DocumentRenamerBinder;
import de.welsarex.epostapp.safe.fileops.DocumentUpdaterBinder;
import de.welsarex.epostapp.safe.fileops.DocumentUploaderBinder;
import de.welsarex.epostapp.safe.fileops.FileUploaderProvider;
import de.welsarex.epostapp.safe.views.document.DocumentFileData;
import de.welsarex.epostapp.safe.views.document.dialogs.CreateFolderPresenterWrapper;
import de.welsarex.epostapp.safe.views.document.dialogs.ReplaceDocumentDialog;
import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.tools.SharedConnectivityChecker;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import java.util.List;

public final class UploadQueueFeature extends UploadQueueController {
    private Context context;

    private UploadQueueFeature(Context context) {
        this.context = context;
        initDependencies();
    }

public static UploadQueueFeature create(Context context) {
        return new UploadQueueFeature(context);
    }

    private void initDependencies() {
        uploadService = SafeUploadProgressDialog.create(context);
        uploader = CreateFolderPresenterWrapper.create(context);
        uploadServiceImpl = DocumentUploaderBinder.create(context);
        accessChecker = FileUploaderProvider.create(context);
        archiveService = DocumentUpdaterBinder.create(context);
        replaceService = DocumentRenamerBinder.create(context);
        storageLookup = ContextDocumentStore.create(context);
        versionStore = ContextFolderStore.create(context);
        connectivity = SharedConnectivityChecker.getInstance(context);
        view = MainThreadUploadErrorReporter.create(context);
        progressReporter = SafeUploadToast.create(context);
        eventBus = EventBusProvider.getInstance(context);
        dialogs = SafeDialogs.create(context);
        // The activity is used for the UI-ready checks and for the fragment manager of the replace
        // dialog. With any other context it stays null, and only a warning is logged.
        if(context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("SafeUploadFeature_", "Due to Context class "+ context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

@Override
    protected void ensureProgressShown() {
        // On the main thread the base method runs synchronously. From a background task it is
        // posted, so the background work carries on before the UI change happens.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.ensureProgressShown();
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.ensureProgressShown();
                }
            }, 0);
        }
    }

@Override
    protected void startUpload(final DocumentFileData document) {
        // The naming dialog is opened on the main thread, while start itself runs in the
        // background.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.startUpload(document);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.startUpload(document);
                }
            }, 0);
        }
    }

@Override
    protected void showReplaceDialog(final DocumentFileData document) {
        // From the background loop the dialog is posted, and uploadRemaining returns right after,
        // so the run waits for the user's answer.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showReplaceDialog(document);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.showReplaceDialog(document);
                }
            }, 0);
        }
    }

@Override
    protected void finish() {
        // Posting finish from a background task means the result report and listener.onFinished
        // run on the main thread, after the background task may already have returned.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.finish();
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.finish();
                }
            }, 0);
        }
    }

@Override
    protected void showProgress(final int count) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.showProgress(count);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.showProgress(count);
                }
            }, 0);
        }
    }

@Override
    public void reportResults() {
        // Runs the report on the main thread, because it opens dialogs and a toast.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.reportResults();
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UploadQueueFeature.super.reportResults();
                }
            }, 0);
        }
    }

@Override
    public void start(final String folderId, final List<DocumentFileData> documents, final boolean keepExisting, final UploadCompletionListener listener) {
        // start returns immediately. The queue is processed on a background thread, and each UI
        // step inside it moves to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UploadQueueFeature.super.start(folderId, documents, keepExisting, listener);
                } catch( Throwable throwable ) {
                    // Without this hand-off, a failure inside the background task would not reach
                    // the app's crash handling.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

@Override
    protected void uploadAfterNameChange(final DocumentFileData document) {
        // The upload that follows the naming dialog runs in the background, away from the thread
        // that delivered the dialog's callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UploadQueueFeature.super.uploadAfterNameChange(document);
                } catch( Throwable throwable ) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

@Override
    protected void applyChoice(final DocumentFileData document, final ReplaceDocumentDialog.ReplaceOption option, final boolean applyToAll) {
        // A choice can resume the remaining uploads, so it is applied in the background and not on
        // the thread that delivered the dialog's answer.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    UploadQueueFeature.super.applyChoice(document, option, applyToAll);
                } catch( Throwable throwable ) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
