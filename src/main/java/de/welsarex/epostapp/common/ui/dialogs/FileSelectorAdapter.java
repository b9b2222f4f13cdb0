/*
 * RecyclerView adapter for a file chooser that lists FileEntry items and tracks selected
 * positions. Type 1 entries are shown as folders, type 2 entries as files whose icon comes from
 * the file extension. Clicks go through the CompatDialog callback held by each view holder: the
 * clicked position is toggled, then passed on to an AdapterView listener. In single mode a
 * selection replaces the previous one; in any other mode each click flips one entry.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.common.ui.filedialog.FileEntry;
import de.welsarex.safe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSelectorAdapter extends RecyclerView.Adapter<FileViewHolder> {

	/**
	 * Keys include the leading dot and are matched case-sensitively, so ".PDF" has no entry and
	 * falls back to the generic icon.
	 */
	private static final Map<String, Integer> iconsByExtension = new HashMap<>();

	static {
		iconsByExtension.put(".pdf", R.drawable.list_pdf);
		iconsByExtension.put(".doc", R.drawable.list_doc);
		iconsByExtension.put(".ppt", R.drawable.list_powerpoint);
		iconsByExtension.put(".xls", R.drawable.list_xls);
		iconsByExtension.put(".zip", R.drawable.list_zip);
		iconsByExtension.put(".mp3", R.drawable.list_audio);
		iconsByExtension.put(".jpg", R.drawable.list_bild);
		iconsByExtension.put(".jpeg", R.drawable.list_bild);
		iconsByExtension.put(".png", R.drawable.list_bild);
	}

	/**
	 * Must be set before the first view holder is created, since it supplies the layout inflater.
	 */
	public Context context;
	private List<FileEntry> items;
	private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

	// 1 = single selection, anything else toggles several entries
	private int selectionMode = 1;

	private CompatDialog.ItemClickCallback itemClickListener;

	/**
	 * Replacing the items also drops the old selection, because the stored positions refer to the
	 * old list.
	 */
	public void setItems(List<FileEntry> items) {
		this.items = items;
		clearSelection();
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedPositions.clear();
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	/**
	 * In single mode the whole list is redrawn so the old highlight disappears. Otherwise only the
	 * toggled row is redrawn: a second click on the same position removes it again.
	 */
	public void toggleSelection(int position) {
		if (selectionMode == 1) {
			selectedPositions.clear();
			selectedPositions.put(position, true);
			notifyDataSetChanged();
		} else {
			if (selectedPositions.get(position, false)) {
				selectedPositions.delete(position);
			} else {
				selectedPositions.put(position, true);
			}
			notifyItemChanged(position);
		}
	}

	public int getSelectedCount() {
		return selectedPositions.size();
	}

	/**
	 * Positions come back in ascending order, since SparseBooleanArray keeps its keys sorted.
	 */
	public List<Integer> getSelectedPositions() {
		List<Integer> result = new ArrayList<Integer>(selectedPositions.size());
		for (int i = 0; i < selectedPositions.size(); i++) {
			result.add(selectedPositions.keyAt(i));
		}
		return result;
	}

	/**
	 * Each holder takes the callback present when it is created, so this must be called before the
	 * holders exist. The wrapped listener gets a null parent and an id of -1.
	 */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		itemClickListener = new CompatDialog.ItemClickCallback() {
			@Override
			public void onItemClick(CompatDialog host, View itemView, int position, CharSequence value) {
				toggleSelection(position);
				listener.onItemClick(null, itemView, position, -1);
			}
		};
	}

	public FileEntry getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		FileEntry fileItem = items.get(position);
		// Only an entry of type 1 is a folder; a null entry or any other type uses the file
		// layout, type 2.
		return (fileItem != null && fileItem.getType() == 1) ? 1 : 2;
	}

	@Override
	public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFileViewHolder(parent, viewType);
	}

	public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView;
		switch (viewType) {
			case 1:
				itemView = inflater.inflate(R.layout.dialog_fileselector_item, parent, false);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.dialog_fileselector_item_file, parent, false);
				break;
			default:
				throw new IllegalStateException("FileData should be a " +
						"file or a directory.");
		}

		// The holder is also the click listener of its row, so row clicks reach itemClickListener.
		FileViewHolder viewHolder = new FileViewHolder(itemView, itemClickListener);
		itemView.setOnClickListener(viewHolder);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(FileViewHolder holder, int position) {
		bindFileViewHolder(holder, position);
	}

	public void bindFileViewHolder(FileViewHolder holder, int position) {
		FileEntry fileItem = items.get(position);
		// Null entries are left as they are, so a recycled holder keeps whatever it showed before.
		if (fileItem != null) {
			int resId;
			switch (fileItem.getType()) {
				case 2:
					resId = iconFor(position);
					break;
				case 1:
					resId = R.drawable.userfolder;
					break;
				default:
					throw new IllegalStateException("FileData should be a " +
							"file or a directory.");
			}
			holder.icon.setImageResource(resId);
			holder.label.setText(fileItem.getName());
			// The activated state marks selected rows and is set on every bind, so recycled views
			// do not carry a stale highlight.
			holder.itemView.setActivated(selectedPositions.get(position, false));
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Uses the text from the last dot on, so "report.final.pdf" gives ".pdf", the PDF icon, and
	 * "notes", with no dot, gives the generic file icon.
	 */
	private int iconFor(final int position) {
		String fileName = items.get(position).getName();
		int p = fileName.lastIndexOf('.');
		Integer resId;
		if (p == -1) {
			resId = null;
		} else {
			resId = iconsByExtension.get(fileName.substring(p));
		}

		if (resId == null) {
			return R.drawable.list_datei;
		} else {
			return resId;
		}
	}

	/**
	 * Reads the type straight from the entry, with no null check, unlike getItemViewType.
	 */
	public boolean isDirectory(int position) {
		return items.get(position).getType() == 1;
	}
}
