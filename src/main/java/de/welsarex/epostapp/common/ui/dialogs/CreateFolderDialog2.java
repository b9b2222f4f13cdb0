/*
 * Shows a dialog with one name field and OK and abort buttons, and reports each edit, the
 * confirmation and the cancellation to a CreateFolderListener. The listener judges the name: it is
 * expected to call showError or clearError, which set the error text and disable or enable the
 * positive button. On resume the current name is reported again so the button state matches the
 * text, while the restoring flag keeps the error message hidden at that moment unless
 * showErrorAtDialogStart is set.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

public class CreateFolderDialog2 extends DialogFragment
{
    /**
     * Every callback uses this without a null check, so it must be set before the dialog is shown.
     */
    private CreateFolderListener listener;
    private EditText nameInput;
    private TextView errorText;

    /**
     * Filled from fragment arguments by a subclass; name is the text put into the input field when
     * the view is built.
     */
    String name;
    boolean showErrorAtDialogStart;

    /**
     * True only during the notifyNameChanged call in onResume; showError reads it to tell a resume
     * check from user typing.
     */
    private boolean restoring = false;

    public void setListener(CreateFolderListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.safe_dialog_rename_document_title);
        builder.setPositiveText(R.string.string_fragment_letter_edit_alertdialog_ok);
        builder.setNegativeText(R.string.string_move_letter_abort);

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
        return builder.build();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        cancelDialog();
    }

    private View createContentView()
    {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_create_folder, null);
        errorText = (TextView) view.findViewById(R.id.error_text);

        nameInput = (EditText) view.findViewById(R.id.folder_name);
        // append puts the cursor after the pre-filled text, and the watcher is added only
        // afterwards, so the pre-fill itself sends no notification.
        nameInput.append(name);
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

    @Override
    public void onResume()
    {
        super.onResume();
        // Example: on resume with an empty name, the listener may call showError right away; the
        // positive button is disabled but the message stays blank unless showErrorAtDialogStart is
        // true.
        restoring = true;
        notifyNameChanged();
        restoring = false;
    }

    protected void notifyNameChanged()
    {
        listener.onNameChanged(nameInput.getText().toString());
    }

    protected void cancelDialog()
    {
        dismiss();
        listener.onCancelled();
    }

    protected void confirmDialog()
    {
        dismiss();
        listener.onConfirmed(nameInput.getText().toString());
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
        if (!restoring || showErrorAtDialogStart)
        {
            // do not show the error message while the dialog is resumed
            // unless showErrorAtDialogStart is set
            errorText.setText(nameInvalidErrorMessage);
        }
        setPositiveEnabled(false);
    }

    public void clearError()
    {
        errorText.setText("");
        setPositiveEnabled(true);
    }

    public interface CreateFolderListener
    {
        void onConfirmed(String name);

        void onCancelled();

        void onNameChanged(String name);
    }
}
