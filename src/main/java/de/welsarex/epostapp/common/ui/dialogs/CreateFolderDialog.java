/*
 * Dialog that asks for a folder name and hands validation to a listener. Every edit of the name
 * field, and every resume, sends the current text to onNameChanged. The listener answers with
 * showError, which disables the positive button, or clearError, which enables it again. Confirming
 * dismisses the dialog and then passes the text to onNameConfirmed. A dialog resumed without a
 * listener closes itself.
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

public class CreateFolderDialog extends DialogFragment {

    protected EditText folderNameField;
    protected TextView errorText;

    /**
     * Not part of the fragment arguments, so it must be set through setListener on each instance
     * before it resumes.
     */
    protected CreateFolderListener listener;

    public void setListener(CreateFolderListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.string_create_folder_create_folder);
        builder.setPositiveText(R.string.string_create_folder_create_folder);
        builder.setNegativeText(R.string.string_create_folder_abort);
        builder.setCustomView(createContentView(), false);

        // The positive button confirms and the negative button aborts.
        builder.setActionCallback(new CompatDialog.ActionCallback() {
            @Override
            public void onPositive(CompatDialog dialog) {
                CreateFolderDialog.this.onConfirm();
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(CompatDialog dialog) {
                CreateFolderDialog.this.onCancel();
                super.onNegative(dialog);
            }
        });

        Dialog dialog = builder.build();
        // Opens the soft keyboard together with the dialog so the name can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private View createContentView() {
        // Inflated with a null parent because the view is handed to the dialog builder, not
        // attached here; this also fills errorText and folderNameField, which the other methods
        // need.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_create_folder, null);
        errorText = (TextView) contentView.findViewById(R.id.error_text);
        folderNameField = (EditText) contentView.findViewById(R.id.folder_name);
        folderNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text is reported, so the listener can revalidate on each
                // keystroke.
                onInputChanged();
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a listener, onConfirm would fail on listener.onNameConfirmed, so the dialog is
        // closed instead. Otherwise the current text is reported once, so the button state matches
        // the text that is already there.
        if (listener == null) {
            dismiss();
        } else {
            onInputChanged();
        }
    }

    protected void onCancel() {
        dismiss();
    }

    protected void onConfirm() {
        // The dialog is dismissed before the name is reported, so the listener sees it as already
        // closing.
        dismiss();
        listener.onNameConfirmed(folderNameField.getText().toString());
    }

    protected void onInputChanged() {
        if (listener != null) {
            listener.onNameChanged(folderNameField.getText().toString());
        }
    }

    /**
     * Needs the built CompatDialog from getDialog, so it works only after onCreateDialog has run.
     */
    private void setPositiveEnabled(boolean isEnabled) {
        ((CompatDialog) getDialog()).getActionButton(ButtonType.POSITIVE).setEnabled(isEnabled);
    }

    /**
     * The positive button stays disabled until clearError is called.
     */
    public void showError(String errorMessage) {
        errorText.setText(errorMessage);
        setPositiveEnabled(false);
    }

    public void clearError() {
        errorText.setText("");
        setPositiveEnabled(true);
    }

    /**
     * onNameChanged may be called many times with intermediate text; onNameConfirmed is called
     * once, with the final text.
     */
    public interface CreateFolderListener {
        void onNameChanged(String name);

        void onNameConfirmed(String name);
    }
}
