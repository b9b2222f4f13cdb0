/*
 * Shows a rename dialog with one name field, pre-filled with initialName, and asks for the
 * keyboard to open with it. Each edit is reported to a RenameFolderListener, which is expected to
 * answer with showError or clearError to set the error text and disable or enable the rename
 * button; pressing rename reports the final text. Cancelling only dismisses the dialog, since the
 * listener has no cancel callback.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

public class RenameFolderDialog extends DialogFragment
{

    /**
     * Used without checks on confirm and on every edit, so it must be set before the dialog is
     * shown.
     */
    protected RenameFolderListener listener;

    protected EditText nameInput;
    /**
     * Pre-fill text for the input; the subclass sets it from fragment arguments.
     */
    protected String initialName;
    protected TextView errorText;

    public void setListener(RenameFolderListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.safe_dialog_rename_folder_title);
        builder.setPositiveText(R.string.safe_dialog_rename_folder);
        builder.setNegativeText(R.string.progressdialog_cancel);

        builder.setCustomView(createContentView(), false);

        builder.setActionCallback(new CompatDialog.ActionCallback()
        {
            @Override
            public void onPositive(CompatDialog dialog)
            {
                // The positive button is reported as a confirmation with the current text.
                confirmDialog();
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(CompatDialog dialog)
            {
                cancelDialog();
                super.onNegative(dialog);
            }
        });

        final Dialog dialog = builder.build();
        // Asks the system to show the soft keyboard when the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private View createContentView()
    {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_create_folder, null);
        errorText = (TextView) view.findViewById(R.id.error_text);

        nameInput = (EditText) view.findViewById(R.id.folder_name);
        // The watcher is attached after the pre-fill, so appending initialName does not notify the
        // listener.
        nameInput.append(initialName);
        nameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                notifyNameChanged();
            }
        });
        return view;
    }


    protected void cancelDialog()
    {
        dismiss();
    }

    protected void confirmDialog()
    {
        dismiss();

        listener.onConfirmed(nameInput.getText().toString());
    }

    protected void notifyNameChanged()
    {
        listener.onNameChanged(nameInput.getText().toString());
    }

    private void setPositiveEnabled(boolean enabled)
    {
        // Relies on the dialog built in onCreateDialog being a CompatDialog, so this works only
        // after that dialog exists.
        final CompatDialog dialog = (CompatDialog) getDialog();
        dialog.getActionButton(ButtonType.POSITIVE).setEnabled(enabled);
    }

    public void showError(String nameInvalidErrorMessage)
    {
        // There is no resume suppression here: the message always shows and the rename button is
        // disabled.
        errorText.setText(nameInvalidErrorMessage);
        setPositiveEnabled(false);
    }

    public void clearError()
    {
        // Clearing sets empty text rather than hiding the view, and turns the rename button back
        // on.
        errorText.setText("");
        setPositiveEnabled(true);
    }


    public interface RenameFolderListener
    {
        public void onConfirmed(String name);

        public void onNameChanged(String name);
    }
}
