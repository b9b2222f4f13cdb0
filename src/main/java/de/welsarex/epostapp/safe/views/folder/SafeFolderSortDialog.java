/*
 * Dialog for choosing the folder sort direction and sort type. When the view is built, the radio
 * buttons are set from the stored preferences. The sort button writes the checked buttons back to
 * the preferences and then calls the optional listener. Cancel, or leaving the screen, closes the
 * dialog without saving. The preferences field must be set before the dialog is created.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.safe.model.SortOrder;
import de.welsarex.prefs.value.PreferenceValue;
import de.welsarex.safe.R;

public class SafeFolderSortDialog extends DialogFragment {

    RadioButton descendingButton;
    RadioButton ascendingButton;
    RadioButton alphabeticalButton;
    RadioButton sizeButton;
    RadioButton fileTypeButton;
    RadioButton creationDateButton;

    /**
     * Must be filled before onCreateDialog, because bindViews reads both sort preferences straight
     * away.
     */
    PreferenceStore preferences;

    SortListener sortListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        CompatDialog.Builder builder = new CompatDialog.Builder(getActivity());
        builder.setTitle(R.string.string_sort);
        builder.setPositiveText(R.string.string_sort);

        builder.setNegativeText(R.string.dialog_cancel);
        View view = inflateView();
        // The custom view holds the two direction buttons and the four sort-type buttons.
        builder.setCustomView(view, false);
        builder.setActionCallback(new CompatDialog.ActionCallback() {
            @Override
            public void onPositive(CompatDialog dialog) {
                // The sort button saves the current radio selection and notifies the listener;
                // only the cancel button skips applySelection.
                applySelection();
                super.onPositive(dialog);
            }

            @Override
            public void onNegative(CompatDialog dialog) {
                SafeFolderSortDialog.this.onCancel();
                super.onNegative(dialog);
            }
        });
        CompatDialog dialog = builder.build();
        return dialog;
    }

    private void onCancel() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog without saving the selection.
        this.dismiss();
    }

    private View inflateView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_sort, null);
        bindViews(view);

        return view;
    }

    public void bindViews(View view) {

        descendingButton = (RadioButton) view.findViewById(R.id.sort_descending);
        ascendingButton = (RadioButton) view.findViewById(R.id.sort_ascending);

        alphabeticalButton = (RadioButton) view.findViewById(R.id.sort_alphabetically);
        sizeButton = (RadioButton) view.findViewById(R.id.sort_size);
        fileTypeButton = (RadioButton) view.findViewById(R.id.sort_file_type);
        creationDateButton = (RadioButton) view.findViewById(R.id.sort_creation_date);

        restoreOrder();
        restoreSortType();
    }

    private void restoreOrder() {
        // Checking both direction buttons from the one Boolean ensures exactly one of them is
        // checked; for example, false checks the descending button.
        Boolean ascending = preferences.sortAscending.get();

        ascendingButton.setChecked(ascending);
        descendingButton.setChecked(!ascending);
    }

    private void restoreSortType() {

        // If the stored type is none of the four checked values, no sort-type button is checked.
        SortOrder sortOrder = preferences.sortType.get();

        if (sortOrder == SortOrder.alphabetically) {
            alphabeticalButton.setChecked(true);
        } else if (sortOrder == SortOrder.size) {
            sizeButton.setChecked(true);
        } else if (sortOrder == SortOrder.fileType) {
            fileTypeButton.setChecked(true);

        } else if (sortOrder == SortOrder.creationDate) {
            creationDateButton.setChecked(true);
        }
    }

    private void applySelection() {
        saveOrder();
        saveSortType();

        if (sortListener != null) {
            sortListener.onSortChanged();
        }
    }

    private void saveOrder() {
        // Descending is stored whenever the ascending button is unchecked.
        if (ascendingButton.isChecked()) {
            preferences.sortAscending.set(true);
        } else {
            preferences.sortAscending.set(false);
        }
    }

    private void saveSortType() {

        PreferenceValue<SortOrder> value = preferences.sortType;

        // If no type button is checked, the stored sort type is left unchanged.
        if (alphabeticalButton.isChecked()) {
            value.set(SortOrder.alphabetically);

        } else if (sizeButton.isChecked()) {
            value.set(SortOrder.size);

        } else if (fileTypeButton.isChecked()) {
            value.set(SortOrder.fileType);

        } else if (creationDateButton.isChecked()) {
            value.set(SortOrder.creationDate);
        }
    }

    /**
     * The listener is optional; without one, applySelection still saves both preferences.
     */
    public void setListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public interface SortListener {
        void onSortChanged();
    }


}
