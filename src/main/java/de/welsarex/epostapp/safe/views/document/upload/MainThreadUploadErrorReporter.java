/*
 * Makes sure the inherited upload error reporting, which opens dialogs, runs on the Android main
 * thread. The factory builds the instance, and the constructor fills the inherited dialogs and
 * logger fields from the given context. Each of the three report overrides calls the base method
 * directly when it is already on the main looper's thread. Otherwise it posts the base method
 * through UiThreadExecutor with no delay, so a background caller returns before the dialog
 * appears.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;
import de.welsarex.epostapp.safe.fileops.DocumentUploader;
import de.welsarex.epostapp.safe.views.document.DocumentFileData.DocumentFileStatus;
import org.androidannotations.api.UiThreadExecutor;

public final class MainThreadUploadErrorReporter extends UploadErrorReporter {
    private Context context;

    private MainThreadUploadErrorReporter(Context context) {
        this.context = context;
        initDependencies();
    }

public static MainThreadUploadErrorReporter create(Context context) {
        return new MainThreadUploadErrorReporter(context);
    }

    private void initDependencies() {
        dialogs = SafeDialogs.create(context);
        // The base class uses this tracker only in its default switch branches, for outcomes that
        // get no dialog.
        logger = de.welsarex.epostapp.util2.AppSettings.getInstance(context);
    }

@Override
    public void reportDocumentError(final DocumentUploader.UploadError error) {
        // Comparing against the main looper's thread tells whether the caller is already on the UI
        // thread; there the dialog is opened synchronously, with no posting.
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.reportDocumentError(error);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call is needed here, because a plain super inside the
                    // anonymous Runnable would refer to the Runnable's own superclass and not to
                    // UploadErrorReporter.
                    MainThreadUploadErrorReporter.super.reportDocumentError(error);
                }
            }, 0);
        }
    }

@Override
    public void reportDocumentError(final DocumentFileStatus status) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.reportDocumentError(status);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadUploadErrorReporter.super.reportDocumentError(status);
                }
            }, 0);
        }
    }

@Override
    public void reportDocumentErrorWithListener(final DocumentFileStatus status, final DialogActionListener listener) {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
            super.reportDocumentErrorWithListener(status, listener);
        else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainThreadUploadErrorReporter.super.reportDocumentErrorWithListener(status, listener);
                }
            }, 0);
        }
    }

}
