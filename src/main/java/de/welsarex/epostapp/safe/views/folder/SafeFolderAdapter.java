/*
 * Adapter that shows folders in the list or grid style of the document rows. It reads each row
 * from a FolderCursor wrapped around the cursor it is given, moving that cursor to the asked
 * position on each call. It binds the name, the folder icon and the context-menu click listener,
 * and hides the document details.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.welsarex.epostapp.storage.document.cursor.FolderCursor;
import de.welsarex.safe.R;

/**
 * Folder rows of one folder's listing; the rows use the document entry layouts with the details
 * hidden and the folder icon.
 */
public class SafeFolderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Fixed for the adapter's lifetime, so a recycled row always has the layout this mode uses.
     */
    private final boolean gridMode;
    /**
     * The same listener is shared by every row's menu button, and in grid mode also by the extra
     * click area.
     */
    private final View.OnClickListener menuClickListener;
    /**
     * The folder rows; null until the loader delivered them.
     */
    public FolderCursor cursor;

    public SafeFolderAdapter(Context context, boolean gridMode, View.OnClickListener menuClickListener) {
        this.context = context;
        this.gridMode = gridMode;
        this.menuClickListener = menuClickListener;
    }

    public void swapCursor(Cursor newCursor) {
        // A null cursor clears the list; any other cursor is wrapped so its folder columns can be
        // read. The list redraws in both cases.
        cursor = newCursor == null ? null : new FolderCursor(newCursor);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A missing or closed cursor counts as 0 rows, so the list asks for no rows and the
        // methods below, which read the cursor without checking it, are not reached.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Returns the cursor moved to the row, so callers read the folder columns from it.
     */
    @Override
    public Object getItem(int position) {
        // The same cursor object is returned for every position, so its fields must be read before
        // another position is asked for.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the _id column, so stable ids follow the stored rows and not the
        // positions.
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is. Every field is set again below, so nothing from its
        // previous folder remains.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(
                    gridMode ? R.layout.listviewentry_safe_documents_grid : R.layout.listviewentry_safe_documents, parent, false);
        }
        // The cursor must be on this row before any of its columns are read.
        cursor.moveToPosition(position);
        ((TextView) row.findViewById(R.id.fragment_safe_folder_entry_text)).setText(cursor.getInfoName());
        ImageView icon = (ImageView) row.findViewById(R.id.fragment_safe_folder_entry_content_type_icon);
        icon.setImageResource(R.drawable.folder_symbol);
        // The layout is shared with documents, so the document details are hidden for folder rows.
        row.findViewById(R.id.fragment_safe_document_entry_details_layout).setVisibility(View.GONE);
        row.findViewById(R.id.fragment_safe_folder_entry_contextmenu).setOnClickListener(menuClickListener);
        if (gridMode) {
            // This area exists only in the grid layout, so it is looked up only in grid mode.
            row.findViewById(R.id.additional_context_menu_click_area).setOnClickListener(menuClickListener);
        }
        return row;
    }
}
