/*
 * Dialog fragment with a single text field for a name, driven by CreateFolderPresenter. Each text
 * change and each resume reports the current text through Listener.onNameChanged. The listener
 * answers with showError or resetError, which set the error text and enable or disable the
 * positive button. The positive button dismisses and passes the text to onConfirm; the negative
 * button or a system cancel dismisses and calls onCancel. setListener must be called before the
 * view is created or resumed, since those paths call the listener directly.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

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

public class CreateFolderDialog extends DialogFragment {

    public interface Listener {
        void onNameChanged(String name);

        void onCancel();

        void onConfirm(String name);
    }

    String folderName;
    /**
     * Filled from the fragment arguments by the injected subclass. folderName prefills the field,
     * and allowErrorAtStart decides whether an error text may appear during the validation run on
     * resume.
     */
    boolean allowErrorAtStart;
    private EditText folderNameField;
    private TextView errorText;
    /**
     * True only while onResume runs its validation, which lets showError suppress the message for
     * that pass.
     */
    private boolean resuming = false;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.safe_upload_choose_folder_dialog_title);
        // Confirmation is triggered from the positive button, which confirms the current text.
        builder.setPositiveText(R.string.string_fragment_letter_edit_alertdialog_ok);
        builder.setNegativeText(R.string.string_move_letter_abort);
        builder.setCustomView(createContentView(), false);
        builder.setActionCallback(new CompatDialog.ActionCallback() {
            @Override
            public void onPositive(CompatDialog dialog) {
                notifyConfirm();
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(CompatDialog dialog) {
                notifyCancel();
                super.onNegative(dialog);
            }
        });

        return builder.build();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    private View createContentView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_create_folder, null);
        errorText = (TextView) view.findViewById(R.id.error_text);
        folderNameField = (EditText) view.findViewById(R.id.folder_name);
        folderNameField.setText(folderName);
        folderNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFolderName();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resuming = true;
        validateFolderName();
        resuming = false;
    }

    private void validateFolderName() {
        listener.onNameChanged(folderNameField.getText().toString());
    }

    protected void notifyCancel() {
        // Dismissing first, as notifyConfirm does.
        dismiss();
        listener.onCancel();
    }

    protected void notifyConfirm() {
        dismiss();
        listener.onConfirm(folderNameField.getText().toString());
    }

    /**
     * Casts getDialog to the CompatDialog built in onCreateDialog in order to reach its positive
     * button.
     */
    private void setPositiveEnabled(boolean enabled) {
        CompatDialog dialog = (CompatDialog) getDialog();
        View positiveAction = dialog.getActionButton(ButtonType.POSITIVE);

        positiveAction.setEnabled(enabled);
    }

    /**
     * Example: on resume with allowErrorAtStart false and allowKeepBoth false, no message appears
     * but the button is still disabled. With allowKeepBoth true the button stays enabled, so the
     * name can be confirmed despite the message.
     */
    public void showError(String text, boolean allowKeepBoth) {
        if (!resuming || allowErrorAtStart == true) {
            errorText.setText(text);
        }
        if (allowKeepBoth == true) {
            setPositiveEnabled(true);
        } else {
            setPositiveEnabled(false);
        }
    }

    /**
     * Clears the message and re-enables the positive button, undoing showError.
     */
    public void resetError() {
        errorText.setText("");
        setPositiveEnabled(true);
    }
}
