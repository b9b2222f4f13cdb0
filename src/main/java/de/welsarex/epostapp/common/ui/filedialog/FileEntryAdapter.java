package de.welsarex.epostapp.common.ui.filedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.welsarex.safe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that wraps array of FileEntry elements in a ListView.
 */
public class FileEntryAdapter extends BaseAdapter {


  /** The FileEntry objects wrapped by this adapter */
  private final ArrayList<FileEntry> entries;

  /** The context reference. Needed for some inflaters */
  private final Context context;

  /**
   * Creates a new FileAdapter object
   * 
   * @param context
   *          The context used for inflating the item views.
   * @param entries
   *          The FileEntry elements to wrap.
   */
  public FileEntryAdapter(Context context, List<FileEntry> entries) {
    // The list must be an ArrayList or this cast throws ClassCastException; the same list object
    // is kept, so later changes to it show up in the view.
    this.entries = (ArrayList<FileEntry>) entries;
    this.context = context;
  }

  /** {@inheritDoc} */
  public int getCount() {
    return entries.size();
  }

  /** {@inheritDoc} */
  public Object getItem(int position) {
    return entries.get(position);
  }
 
  /** {@inheritDoc} */
  public long getItemId(int position) {
    // The id is the row position, so the dialog's click handler can treat id 0 as the first row.
    return position;
  }

  /**
   * Creates a view for a given list element and returns it.
   * 
   * @param position
   *          The element to create a view for.
   * @param convertView
   *          Apparently ignored in this case.
   * @param parent
   *          The parent ViewGroup of the view to create.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    FileEntry entry = entries.get(position);
    LayoutInflater inflator =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row view is inflated on every call; convertView is never reused.
    convertView = inflator.inflate(R.layout.dialog_fileselector_item, null);

    ImageView ico = ((ImageView) convertView.findViewById(R.id.dialog_fileselector_item_imageview));
    TextView tw = ((TextView) convertView.findViewById(R.id.dialog_fileselector_item_textview));

    // A null entry leaves the row with the layout's default text and icon.
    if (entry != null) {
      tw.setText(entry.getName());
      switch (entry.getType()) {
        // Parent and directory entries share the folder icon; any other type falls back to the
        // file icon.
        case TYPE_PARENT:
        case TYPE_DIR:
          ico.setImageResource(R.drawable.folder_symbol);
          break;
        case TYPE_FILE:
          ico.setImageResource(R.drawable.file_symbol);
          break;
        default:
          ico.setImageResource(R.drawable.file_symbol);
      }
    }
    return convertView;
  }
  
  /**
   * The values of file types start with 0 (least specific type) and higher integers
   * name more specific type. Other kinds of files are treated as regular files
   */
  /** Static value for a parent directory, denoted as '..' */
  static final int TYPE_PARENT = 0;

  /** Static value for a regular directory */
  static final int TYPE_DIR = 1;

  /** Static value for a regular file */
  static final int TYPE_FILE = 2;
}
