/*
 * Shows a full-screen, multi-select list of files and folders and reports the chosen file paths to
 * a FilesSelectedListener. show resets the FileSelector state, fills the FileSelectorAdapter and
 * opens the dialog, then restyles the message line that holds the current path.
 * FilePickerItemListener routes dialog events back to this class. Text actions pass a position to
 * onItemSelected, item actions call navigateUp, and the primary action calls returnSelection.
 * adapter and state must be assigned before show; listener is kept for returnSelection.
 */
package de.welsarex.epostapp.common.ui.dialogs.filepicker;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.epostapp.common.ui.dialog.core.DialogBuilder;
import de.welsarex.epostapp.common.ui.dialog.core.ErrorMessageDialogs;
import de.welsarex.epostapp.common.ui.filedialog.FileEntry;
import de.welsarex.epostapp.common.ui.dialogs.FileSelector;
import de.welsarex.epostapp.common.ui.dialogs.FileSelectorAdapter;
import de.welsarex.safe.R;
import de.welsarex.tools.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerDialog extends ErrorMessageDialogs {

	FileSelectorAdapter	adapter;

	FileSelector		state;

	private FilesSelectedListener listener;

	public void show(FilesSelectedListener listener) {
		this.listener = listener;

		state.initialize();
		final FilePickerItemListener itemListener = new FilePickerItemListener(this);
		adapter.setSelectionMode(2); // multiple choice
		adapter.setItems(state.getFiles());
		adapter.setOnItemClickListener(this);

		new DialogBuilder(this).setTitleAndMessage(getContext().getString(R.string.dialog_filepicker_multi_title_upload),
				state.getCurrentDirPath())
				.setButtonLabelsRes(R.string.dialog_filepicker_upload,
						R.string.dialog_filepicker_cancel)
				.setAdapter2(adapter).enableCallback().setContentClickable()
				.fullScreen().setActionListener(itemListener).show();

		// These helpers run after the builder's show so they act on the dialog it has just opened.
		configureTitle();
		styleUpButton();
		setupKeyListener();
	}

	private void setupKeyListener() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Away from the root both key-down and key-up are consumed, but only ACTION_UP
				// navigates, so one press moves up exactly one level; at the root false lets
				// default back handling apply.
				if (keyCode == KeyEvent.KEYCODE_BACK) { // back key navigates up, handled manually
					if (isRoot()) {
						return false; // don't interfere
					}

					if (event.getAction() == KeyEvent.ACTION_UP) {
						navigateUp();
					}

					return true; // prevent regular processing
				}

				return false; // don't intercept any other key events
			}
		});
	}

	private void styleUpButton() {
		TextView view = getMessageView();
		Resources resources = getHost().findActivity().getResources();
		// 18 dp is converted to pixels for the arrow's width and height, for example 36 px at a
		// display density of 2.0; the 12 dp padding converts the same way.
		int scaleSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18,
				resources.getDisplayMetrics());
		view.setCompoundDrawables(ImageUtils.scaleDrawableBounds(resources.getDrawable(R.drawable.up_arrow),
				scaleSize,
				scaleSize),
				null,
				null,
				null);
		view.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12,
				resources.getDisplayMetrics()));
	}

	private void configureTitle() {
		// Single-line marquee keeps a long path on one line and scrolls it at most once instead of
		// wrapping.
		getMessageView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
		getMessageView().setMarqueeRepeatLimit(1);
		getMessageView().setSingleLine(true);
	}

	@Override
	public void onItemSelected(int position) {
		// A folder tap opens that folder; a file tap leaves navigation alone and refreshes the
		// upload button from the adapter's selection.
		if (adapter.isDirectory(position)) {
			selectItem(position);
		} else {
			updateButtons();
		}
	}

	protected void selectItem(int position) {
		setButtonEnabled(ButtonType.POSITIVE, false);
		// openEntry may return null; the old list then stays, but the selection and the shown path
		// are still reset.
		List<FileEntry> files = state.openEntry(position);

		if (files != null) {
			adapter.setItems(files);
		}
		adapter.clearSelection();
		setInputText(state.getCurrentPath());
	}

	protected void updateButtons() {
		setInputText(state.getCurrentPath());
		// Upload is enabled only while at least one position is selected; selecting and then
		// deselecting the only file disables it again.
		setButtonEnabled(ButtonType.POSITIVE, !adapter.getSelectedPositions().isEmpty());
	}

	protected void returnSelection() {
		List<String> result = new ArrayList<String>();
		for (Integer i : adapter.getSelectedPositions()) {
			// Each path joins the current directory, the separator and the entry name, so /sdcard
			// and a.pdf give /sdcard/a.pdf. Only the current directory's picks count, because
			// navigation clears the selection.
			result.add(state.getCurrentDir() + File.separator + adapter.getItem(i).getName());
		}
		listener.onFilesSelected(result);
	}

	private boolean isRoot() {
		// Root is detected from the displayed path text, so this relies on setInputText always
		// being given state.getCurrentPath.
		return getInputText().equals("/");
	}

	public void navigateUp() {
		if (isRoot()) {
			return;
		}

		// Upload is disabled before the parent list loads because the selection is cleared along
		// with it.
		setButtonEnabled(ButtonType.POSITIVE, false);
		adapter.setItems(state.goToParent());
		adapter.clearSelection();
		setInputText(state.getCurrentPath());
	}
}
