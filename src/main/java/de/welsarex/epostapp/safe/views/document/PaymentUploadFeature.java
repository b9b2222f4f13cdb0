/*
 * Builds a GiniUpload from one Context by filling its collaborator fields, and runs
 * onGiniProcessed on a background executor instead of the caller's thread. The Context becomes the
 * activity only when it is a BaseActivity. Otherwise a warning is logged and the activity field is
 * not assigned here.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

import de.welsarex.epostapp.common.sharing.AppCacheFileWriter;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.safe.fileops.CacheFactory;
import de.welsarex.epostapp.safe.fileops.SafeDocumentDownloadManager;
import de.welsarex.epostapp.safe.logic.naming.ContextImageNamer;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueFeature;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;

public final class PaymentUploadFeature extends GiniUpload {
    private Context context;

    /**
     * Private, so instances come only from create. All collaborators are assigned before the
     * instance is returned.
     */
    private PaymentUploadFeature(Context context) {
        this.context = context;
        uploadFromGini();
    }

    public static PaymentUploadFeature create(Context context) {
        return new PaymentUploadFeature(context);
    }

    /**
     * Assigns every collaborator field from the Context. No upload work happens in this method.
     */
    private void uploadFromGini() {
        dialogs = SafeDialogs.create(context);
        eventBus = EventBusProvider.getInstance(context);
        cacheFileWriter = AppCacheFileWriter.create(context);
        refresher = CacheFactory.create(context);
        uploader = UploadQueueFeature.create(context);
        connectivity = SharedConnectivityChecker.getInstance(context);
        preferences = AppPreferences.getInstance(context);
        cameraUpload = SafeCameraUploadFeature.create(context);
        downloader = SafeDocumentDownloadManager.create(context);
        tracker = AppSettings.getInstance(context);
        imageNamer = ContextImageNamer.create(context);
        toaster = MainThreadToaster.create(context);
        // Only a BaseActivity context can serve as the activity. An application or service context
        // leaves the field unassigned, and the log names the context's class.
        if (context instanceof BaseActivity) {
            activity = ((BaseActivity) (context));
        } else {
            Log.w("SafePaymentUploadFeatur", ((("Due to Context class "+ context.getClass().getSimpleName())+", ")+ "the @RootContext EPostFragmentActivity won\'t be populated"));
        }
    }

    @Override
    protected void onGiniProcessed(final String metadataString) {
        // The superclass handling runs on a worker thread, and any throwable is handed to the
        // default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PaymentUploadFeature.super.onGiniProcessed(metadataString);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),throwable);
                }
            }
        }
        );
    }
}
