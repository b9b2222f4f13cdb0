package de.welsarex.epostapp.common.ui.dialogs.filepicker;

import java.util.List;

/**
 * Receives the result of a file picker selection.
 */
public interface FilesSelectedListener {
	/**
	 * Called with the absolute paths of the files the user selected.
	 *
	 * @param files absolute paths to the selected files
	 */
	public void onFilesSelected(List<String> files);
}
