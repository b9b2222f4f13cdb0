/*
 * Dialog fragment that tells the user a document already exists and offers keep-both, skip, abort
 * and replace buttons plus a checkbox. Each button reports its option and the checkbox state to
 * the ReplaceOptionListener if one is set; the buttons do not dismiss the dialog. The fragment
 * dismisses itself whenever it pauses.
 */
package de.welsarex.epostapp.safe.views.document.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

public class ReplaceDocumentDialog extends DialogFragment {

    String folderName;
    private CheckBox keepAllCheckbox;
    private ReplaceOptionListener listener;
    private TextView contentText;

    public void setListener(ReplaceOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());

        builder.setTitle(R.string.safe_dialog_document_exists);
        builder.setCustomView(createContentView(), false);

        return builder.build();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    private View createContentView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_replace_options, null);
        contentText = (TextView) view.findViewById(R.id.content);
        // The layout's text is used as a format string, with folderName filling its placeholder; a
        // null folderName is written as null.
        String text = contentText.getText().toString();
        contentText.setText(String.format(text, folderName));
        keepAllCheckbox = (CheckBox) view.findViewById(R.id.checkbox_for_all);
        bindButtons(view);
        return view;
    }

    /**
     * Dismissing on pause means the dialog does not reappear when the fragment resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * Uses the dialog's own showing state when a dialog exists, and falls back to the fragment's
     * visibility before then.
     */
    public boolean isShowingDialog() {
        if(getDialog() != null)
            return getDialog().isShowing();
        return super.isVisible();
    }

    /**
     * All four buttons follow the same pattern; with no listener set, a click does nothing.
     */
    private void bindButtons(View view) {

        view.findViewById(R.id.button_dialog_keep_both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyToAll carries the checkbox state at the moment of the click.
                if(listener != null) listener.onOptionChosen(ReplaceOption.KEEP, keepAllCheckbox.isChecked());
            }
        });

        view.findViewById(R.id.button_dialog_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onOptionChosen(ReplaceOption.SKIP, keepAllCheckbox.isChecked());
            }
        });

        view.findViewById(R.id.button_dialog_abort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onOptionChosen(ReplaceOption.ABORT, keepAllCheckbox.isChecked());
            }
        });

        view.findViewById(R.id.button_dialog_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onOptionChosen(ReplaceOption.REPLACE, keepAllCheckbox.isChecked());
            }
        });
    }

    public interface ReplaceOptionListener {
        void onOptionChosen(ReplaceOption option, boolean applyToAll);
    }

    /**
     * Only KEEP, REPLACE, SKIP and ABORT are sent by this dialog's buttons.
     */
    public enum ReplaceOption {
        UNKNOWN,
        KEEP,
        REPLACE,
        SKIP,
        ABORT,
        ABORTOFFLINE
    }

}
