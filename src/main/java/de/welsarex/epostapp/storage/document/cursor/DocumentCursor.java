/*
 * Reads document rows by column name on top of CursorWrapper. Each getter builds a CursorColumn
 * for its column on first use, keeps it in a field, and reads the current row's value as a long,
 * String or Date. Through DocumentUidHolder, a document's uid can be read with the same call used
 * for folders.
 */
package de.welsarex.epostapp.storage.document.cursor;

import android.database.Cursor;

import de.welsarex.tools.CursorColumn;
import de.welsarex.tools.CursorWrapper;

import java.util.Date;

public class DocumentCursor extends CursorWrapper implements DocumentUidHolder {

    public DocumentCursor(Cursor cursor) {
        super(cursor);
    }


    /**
     * Each ...Column field is null until its getter first runs, and then stays bound to this
     * cursor for every later row.
     */
    CursorColumn idColumn;

    public long getId() {
        if (idColumn == null) idColumn = new CursorColumn(this, "_id");
        return idColumn.getLong();
    }


    CursorColumn folderIdColumn;

    public long getFolderId() {
        if (folderIdColumn == null) folderIdColumn = new CursorColumn(this, "folder_id");
        return folderIdColumn.getLong();
    }


    CursorColumn nameColumn;

    public String getName() {
        if (nameColumn == null) nameColumn = new CursorColumn(this, "name");
        return nameColumn.getString();
    }


    CursorColumn documentUidColumn;

    /**
     * The interface method getDocumentUid delegates to this reader.
     */
    public String readDocumentUid() {
        if (documentUidColumn == null) documentUidColumn = new CursorColumn(this, "document_uid");
        return documentUidColumn.getString();
    }


    CursorColumn contentTypeColumn;

    public String getContentType() {
        if (contentTypeColumn == null) contentTypeColumn = new CursorColumn(this, "content_type");
        return contentTypeColumn.getString();
    }


    CursorColumn uriColumn;

    public String getUri() {
        if (uriColumn == null) uriColumn = new CursorColumn(this, "uri");
        return uriColumn.getString();
    }


    CursorColumn blobIdColumn;

    public String getBlobId() {
        if (blobIdColumn == null) blobIdColumn = new CursorColumn(this, "blob_id");
        return blobIdColumn.getString();
    }


    CursorColumn sizeColumn;

    public long getSize() {
        if (sizeColumn == null) sizeColumn = new CursorColumn(this, "size");
        return sizeColumn.getLong();
    }


    CursorColumn sha256Column;

    public String getSha256() {
        if (sha256Column == null) sha256Column = new CursorColumn(this, "sha256");
        return sha256Column.getString();
    }


    CursorColumn filesystemCreatedColumn;

    /**
     * The conversion of the stored value to a Date is left to CursorColumn.getDate.
     */
    public Date getFilesystemCreated() {
        if (filesystemCreatedColumn == null) filesystemCreatedColumn = new CursorColumn(this, "filesystem_created");
        return filesystemCreatedColumn.getDate();
    }


    CursorColumn filesystemModifiedColumn;

    public Date getFilesystemModified() {
        if (filesystemModifiedColumn == null) filesystemModifiedColumn = new CursorColumn(this, "filesystem_modified");
        return filesystemModifiedColumn.getDate();
    }


    CursorColumn thumbnailUriColumn;

    public String getThumbnailUri() {
        if (thumbnailUriColumn == null) thumbnailUriColumn = new CursorColumn(this, "thumbnail_uri");
        return thumbnailUriColumn.getString();
    }



    /**
     * {@inheritDoc}
     */
    @Override public String getDocumentUid() {
        // Code holding a DocumentUidHolder gets the document_uid column of a document row through
        // this call.
        return readDocumentUid();
    }
}
