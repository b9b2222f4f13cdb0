/*
 * Adapts dialog callbacks to FilePickerDialog: text actions pass the item position to
 * onItemSelected, item actions move up one folder, and the primary action returns the selection.
 * Secondary, neutral and cancel actions do nothing, so cancelling reports nothing to the
 * FilesSelectedListener.
 */
package de.welsarex.epostapp.common.ui.dialogs.filepicker;

import de.welsarex.epostapp.common.ui.dialog.core.BaseDialogHelper;
import de.welsarex.epostapp.common.ui.dialog.core.DialogActionListener;

public class FilePickerItemListener implements DialogActionListener {

	FilePickerDialog owner;

	public FilePickerItemListener(FilePickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onSecondaryAction(BaseDialogHelper dialog,
			Object tag,
			int item,
			long id) {
	}

	@Override
	public void onNeutralAction(BaseDialogHelper dialog,
			Object tag,
			int item,
			long id) {
	}

	@Override
	public void onTextAction(BaseDialogHelper dialog,
			Object tag,
			int item,
			long id,
			CharSequence text) {
		owner.onItemSelected(item);
	}

	@Override
	public void onPrimaryAction(BaseDialogHelper dialog,
			Object tag,
			int item,
			long id) {
		owner.returnSelection();
	}

	@Override
	public void onItemAction(BaseDialogHelper dialog,
			Object tag,
			int item,
			long id) {
		owner.navigateUp();
	}

	@Override
	public void onCancelAction(BaseDialogHelper dialog, Object tag, int item, long id) {
	}
}
