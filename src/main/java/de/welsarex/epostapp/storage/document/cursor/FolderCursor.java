/*
 * Reads folder rows by column name, building each CursorColumn on first use and reusing it
 * afterwards. As a DocumentUidHolder, it reports folder_uid as its uid, so folders and documents
 * can be handled through one type.
 */
package de.welsarex.epostapp.storage.document.cursor;

import android.database.Cursor;

import de.welsarex.tools.CursorColumn;
import de.welsarex.tools.CursorWrapper;

public class FolderCursor extends CursorWrapper implements DocumentUidHolder {

    public FolderCursor(Cursor cursor) {
        super(cursor);
    }


    CursorColumn folderUidColumn;

    public String getFolderUid() {
        if (folderUidColumn == null) folderUidColumn = new CursorColumn(this, "folder_uid");
        return folderUidColumn.getString();
    }


    CursorColumn parentFolderUidColumn;

    public String getParentFolderUid() {
        if (parentFolderUidColumn == null) parentFolderUidColumn = new CursorColumn(this, "parent_folder_uid");
        return parentFolderUidColumn.getString();
    }


    CursorColumn infoNameColumn;

    public String getInfoName() {
        if (infoNameColumn == null) infoNameColumn = new CursorColumn(this, "info_name");
        return infoNameColumn.getString();
    }


    CursorColumn nestedSetLevelColumn;

    public int getNestedSetLevel() {
        if (nestedSetLevelColumn == null) nestedSetLevelColumn = new CursorColumn(this, "nested_set_level");
        return nestedSetLevelColumn.getInt();
    }



    /**
     * {@inheritDoc}
     */
    @Override public String getDocumentUid() {
        // For a folder, the uid handed out through DocumentUidHolder is its folder_uid, and no
        // document_uid column is read.
        return getFolderUid();
    }
}
