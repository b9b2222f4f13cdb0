/*
 * DialogFragment that shows an indeterminate progress dialog the user cannot cancel. Title,
 * message and an optional cancel label travel in the fragment arguments. A negative button appears
 * only when a cancel label is given, and its clicks go to the listener set beforehand.
 * dismissProgress closes the dialog and forgets it.
 */
package de.welsarex.epostapp.common.ui.support;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog and cleared in dismissProgress, so null means there is nothing left to
     * close.
     */
    ProgressDialog progressDialog;
    /**
     * A plain field, not part of the arguments, so it must be set on each instance before
     * onCreateDialog builds the button.
     */
    DialogInterface.OnClickListener buttonListener;


    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();

        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Same dialog with a negative button labelled cancel; clicks go to the listener set with
     * setButtonListener.
     */
    public static ProgressDialogFragment newInstance(String title, String message, String cancel) {
        ProgressDialogFragment frag = newInstance(title, message);
        // Adds the label to the same bundle the one-argument factory already passed to
        // setArguments.
        frag.getArguments().putString("cancel", cancel);
        return frag;
    }

    public void setButtonListener(DialogInterface.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String titleString = getArguments().getString("title");
        String messageString = getArguments().getString("message");
        progressDialog = new ProgressDialog(getActivity(), 5);
        // Falls back to the saved state only when the argument is null and a saved state exists;
        // otherwise the argument wins.
        progressDialog.setTitle(titleString == null && savedInstanceState != null ? savedInstanceState.getString("title") : titleString);
        progressDialog.setMessage(messageString == null && savedInstanceState != null ? savedInstanceState.getString("message") : messageString);
        progressDialog.setIndeterminate(true);
        // Together with the null cancel listener, back presses do not close the dialog; only
        // dismissProgress or the button does.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        // Without a cancel argument there is no button, and buttonListener is never used.
        if (getArguments().getString("cancel") != null) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getArguments().getString("cancel"), buttonListener);
        }
        return progressDialog;
    }

    public void dismissProgress() {
        // The null check makes repeated calls harmless, and calling before the dialog exists does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
