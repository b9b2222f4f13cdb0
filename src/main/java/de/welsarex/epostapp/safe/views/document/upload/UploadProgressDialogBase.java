/*
 * Shows a determinate progress dialog on the bound activity for a batch of uploads and forwards a
 * cancel press to an UploadCancelListener. show must come first: updateMessage, setProgress and
 * dismiss act only while isShowing finds the stored dialog displayed, and dismiss clears the
 * reference.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import android.annotation.SuppressLint;
import android.os.Build;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;

public class UploadProgressDialogBase
{

    public interface UploadCancelListener
    {
        void onCancel();
    }

    /**
     * Not set in this class; the subclasses shown bind it in their constructors, and show and
     * dismiss both read it.
     */
    BaseActivity activity;

    CompatDialog progressDialog;

    UploadCancelListener cancelListener;


    public void show(int max, UploadCancelListener listener)
    {

        this.cancelListener = listener;

        CompatDialog.Builder builder = new CompatDialog.Builder(activity)
                .setTitle(R.string.safe_uploadmany_progress_dialog_title)
                .setContent(R.string.safe_uploadmany_progress_dialog_message_prepare)
                .setIndeterminate(false, max, true)
                .setCancelable(false)
                .setAutoDismiss(false)
                .setActionCallback(createCancelListener());

        // The cancel button appears only for more than one upload: max 1 gives a dialog with no
        // way to cancel, while max 3 adds the button.
        if (max > 1)
        {
            builder.setNegativeText(R.string.safe_uploadmany_progress_dialog_cancel);
        }
        progressDialog = builder.show();
    }


    /**
     * The cancel button's callback is the only path by which a cancel reaches onCancelled.
     */
    private CompatDialog.ActionCallback createCancelListener()
    {
        return new CompatDialog.ActionCallback()
        {
            @Override
            public void onNegative(CompatDialog dialog)
            {
                super.onNegative(dialog);
                onCancelled();
            }
        };
    }

    public void updateMessage(String displayedText)
    {
        if (isShowing())
        {
            progressDialog.setContent(displayedText);
        }
    }

    public void dismiss()
    {
        // When the activity is finishing or destroyed, nothing is dismissed and progressDialog
        // keeps its reference.
        if (!activity.isFinishing() && !isActivityDestroyed() && isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @SuppressLint("NewApi")
    private boolean isActivityDestroyed()
    {
        // Activity.isDestroyed exists from API 17; earlier versions treat the activity as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return activity.isDestroyed();
        }
        return false;
    }

    public boolean isShowing()
    {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void onCancelled()
    {
        // The dialog is not dismissed here; it stays open with the cancel message until dismiss is
        // called.
        progressDialog.setContent(R.string.safe_uploadmany_progress_dialog_message_cancel);
        if (cancelListener != null)
        {
            cancelListener.onCancel();
        }
    }

    public void setProgress(int progress)
    {
        if (isShowing())
        {
            progressDialog.setProgress(progress);
        }
    }
}
