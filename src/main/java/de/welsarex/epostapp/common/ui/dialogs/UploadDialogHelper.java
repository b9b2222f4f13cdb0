package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;

import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.drawer.BaseActivity;

/**
 * Shows a non-cancelable upload progress dialog. activity must be a BaseActivity.
 */
public class UploadDialogHelper {
    Context activity;

    protected ProgressDialogFragment progressFragment;

    public void show(String title, String message) {

        FragmentTransaction ft = ((BaseActivity) activity).getSupportFragmentManager().beginTransaction();
        progressFragment = ProgressDialogFragment.newInstance(title, message);
        progressFragment.setCancelable(false);
        progressFragment.show(ft, "Upload dialog");
    }

    /**
     * Calling this before show throws, because progressFragment is still null.
     */
    public void dismiss() {
        // Posted to the main thread behind the transaction that show committed, so the dialog
        // exists when it is dismissed, also when the work in between was quicker than the show.
        final ProgressDialogFragment fragment = progressFragment;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.dismissProgress();
            }
        });
    }
}
