package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.common.files.sharing.AppCacheFileWriter_;
import de.welsarex.epostapp.common.preferences.AppPreferences_;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs_;
import de.welsarex.epostapp.safe.service.fileops.FileOperations_;
import de.welsarex.epostapp.safe.service.fileops.SafeDocumentDownloadManager_;
import de.welsarex.epostapp.safe.service.images.ContextImageNamer_;
import de.welsarex.epostapp.safe.views.document.upload.queue.UploadQueueFeature_;
import de.welsarex.epostapp.util2.AppSettings_;
import de.welsarex.epostapp.util2.EventBusProvider_;
import de.welsarex.epostapp.util2.MainThreadToaster_;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker_;

/**
 * Builds its dependencies directly from a Context instead of through injection.
 */
public final class PaymentUploadFeature extends GiniUpload {
    private Context context;

    private PaymentUploadFeature(Context context) {
        this.context = context;
        // All fields are assigned in the constructor, so the instance is usable as soon as create
        // returns.
        uploadFromGini();
    }

    public static PaymentUploadFeature create(Context context) {
        return new PaymentUploadFeature(context);
    }

    private void uploadFromGini() {
        dialogs = SafeDialogs_.create(context);
        eventBus = EventBusProvider_.getInstance(context);
        fileWriter = AppCacheFileWriter_.create(context);
        fileOperations = FileOperations_.create(context);
        uploadQueue = UploadQueueFeature_.create(context);
        connectivity = SharedConnectivityChecker_.getInstance(context);
        preferences = AppPreferences_.getInstance(context);
        cameraUpload = SafeCameraUploadFeature_.create(context);
        downloadManager = SafeDocumentDownloadManager_.create(context);
        settings = AppSettings_.getInstance(context);
        imageNamer = ContextImageNamer_.create(context);
        toaster = MainThreadToaster_.create(context);
        // activity stays null when the context is not a BaseActivity, for example an application
        // context; code that uses it must allow for that.
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) (context));
        } else {
            Log.w("SafePaymentUploadFeatur", ((("Due to Context class "+ context.getClass().getSimpleName())+", ")+ "the @RootContext EPostFragmentActivity won\'t be populated"));
        }
    }

    @Override
    protected void onGiniProcessed(final String metadataString) {
        // Runs the processing off the calling thread; the caller returns at once and gets no
        // result.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PaymentUploadFeature.super.onGiniProcessed(metadataString);
                } catch (Throwable throwable) {
                    // Errors go to the default uncaught handler, so they still crash the process
                    // as if thrown on a plain thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),throwable);
                }
            }
        }
        );
    }
}
