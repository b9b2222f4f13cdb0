/*
 * Presents a folder adapter and a document adapter as one list, with folders first. Positions
 * below the folder count go to the folder adapter unchanged. Later positions are shifted down by
 * that count for the document adapter. Row views are recycled only within their own kind, and a
 * data change is forwarded to both inner adapters.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.welsarex.epostapp.safe.views.document.DocumentEntryAdapter;
import de.welsarex.epostapp.safe.views.document.DocumentEntryView;

public class SafeFolderListAdapter extends BaseAdapter {

    protected Context context;
    DocumentEntryAdapter documentAdapter;
    SafeFolderAdapter folderAdapter;

    public SafeFolderListAdapter(Context context, DocumentEntryAdapter documentAdapter, SafeFolderAdapter folderAdapter) {
        this.context = context;
        this.documentAdapter = documentAdapter;
        this.folderAdapter = folderAdapter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Both inner adapters are notified too, so observers registered on them also refresh.
        folderAdapter.notifyDataSetChanged();
        documentAdapter.notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        // The count is the sum of both lists, e.g. 3 folders and 5 documents give 8 rows.
        return (documentAdapter.getCount() + folderAdapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        if (isFolderPosition(position)) {
            return folderAdapter.getItem(position);
        } else {
            // With 3 folders, position 5 becomes document position 2.
            position = toDocumentPosition(position);
            return documentAdapter.getItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (isFolderPosition(position)) {
            return folderAdapter.getItemId(position);
        } else {
            position = toDocumentPosition(position);
            return documentAdapter.getItemId(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (isFolderPosition(position)) {
            // A recycled document row is dropped before a folder row is built, so the folder
            // adapter never gets a DocumentEntryView.
            if (isDocumentView(convertView)) {
                convertView = null;
            }
            return folderAdapter.getView(position, convertView, parent);
        } else {
            // In reverse, any recycled view that is not a DocumentEntryView is dropped for a
            // document row.
            if (!isDocumentView(convertView)) {
                convertView = null;
            }
            int documentPosition = toDocumentPosition(position);
            return documentAdapter.getView(documentPosition, convertView, parent);
        }
    }

    private boolean isDocumentView(View convertView) {
        return convertView instanceof DocumentEntryView;
    }

    private int toDocumentPosition(int position) {
        return position - folderAdapter.getCount();
    }

    // Folders come first in the combined list, documents follow
    public boolean isFolderPosition(int position) {
        // Equivalent to position < folder count: with 3 folders, 2 is a folder and 3 is not; with
        // no folders every position is a document.
        return position + 1 <= folderAdapter.getCount();
    }

    public boolean containsDocument(String documentName) {
        return documentAdapter.hasItem(documentName);
    }

    public int documentPositionOf(String documentUid) {
        // Adds the folder count to the document adapter's position, e.g. document 1 behind 3
        // folders is row 4.
        return folderAdapter.getCount() + documentAdapter.findPosition(documentUid);
    }
}
