/*
 * Keeps the local table of documents in step with remote document data and with the files cached
 * on the device. Rows are keyed by a row id and by a document uid. File and thumbnail paths live
 * in the uri and thumbnail_uri columns and point into the attachment store, so each delete or
 * clear first reads those columns, removes the files and only then changes the row. upsertDocument
 * inserts or updates rows from JSON, finding existing ids either in a map from getAllDocuments or
 * by a table lookup. Listings and the loader sort by name or by the order stored in preferences.
 */
package de.welsarex.epostapp.storage.document;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.safe.model.SafeDocument;
import de.welsarex.epostapp.safe.model.SortOrder;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.file.AttachmentStore;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.RequeryCursorLoader;
import de.welsarex.tools.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentStore {

    private static final Uri DOCUMENTS_URI = ServiceDocumentTable.CONTENT_URI;

    /**
     * Package-visible collaborators set by a subclass; resolver stays null until initResolver runs
     * after context has been assigned.
     */
    Context context;
    FolderStore folderStore;
    AttachmentStore blobStore;
    ContentResolver resolver;
    CursorUtils cursorUtils;
    PreferenceStore preferences;

    protected void initResolver() {
        resolver = context.getContentResolver();
    }

    /**
     * The files are removed first because their paths are read from the row; deleting the row
     * before them would leave the files without any record.
     */
    public void deleteById(long id) {
        deleteFileByRowId(id);
        deleteThumbnailById(id);
        resolver.delete(DOCUMENTS_URI, "_id=?", new String[]{String.valueOf(id)});
    }

    public void deleteByDocumentUid(String documentUid) {
        deleteFileByDocumentUid(documentUid);
        deleteThumbnailByDocumentUid(documentUid);
        resolver.delete(DOCUMENTS_URI, "document_uid=?", new String[]{documentUid});
    }

    /**
     * Keeps the row but removes its local file and thumbnail. It then nulls both paths and resets
     * thumbnail_loading, so listIdsWithUri and listIdsWithThumbnail no longer return this row.
     */
    public void clearFileUrisById(long id) {
        deleteFileByRowId(id);
        deleteThumbnailById(id);
        ContentValues values = new ContentValues();
        // The typed null selects the String overload of put, which stores SQL NULL; a bare null
        // literal would be ambiguous between overloads.
        String val = null;
        values.put("uri", val);
        values.put("thumbnail_loading", false);
        values.put("thumbnail_uri", val);

        resolver.update(DOCUMENTS_URI, values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Works like clearFileUrisById, but only the first row's paths are used for file deletion,
     * while every row with this document uid is updated.
     */
    public void clearFileUrisByDocumentUid(String documentUid) {
        deleteFileByDocumentUid(documentUid);
        deleteThumbnailByDocumentUid(documentUid);
        ContentValues values = new ContentValues();
        String val = null;
        values.put("uri", val);
        values.put("thumbnail_loading", false);
        values.put("thumbnail_uri", val);

        resolver.update(DOCUMENTS_URI, values, "document_uid=?", new String[]{String.valueOf(documentUid)});
    }

    private void deleteFileByRowId(long id) {
        String uri = getUriById(id);
        if (uri != null) {
            blobStore.deleteFile(uri);
        }
    }

    private void deleteThumbnailByDocumentUid(String documentUid) {
        String uri = getThumbnailUriByDocumentUid(documentUid);
        if (uri != null) {
            blobStore.deleteFile(uri);
        }
    }

    private void deleteThumbnailById(long id) {
        String uri = getThumbnailUriById(id);
        if (uri != null) {
            blobStore.deleteFile(uri);
        }
    }

    private void deleteFileByDocumentUid(String documentUid) {
        String uri = getUriByDocumentUid(documentUid);
        if (uri != null) {
            blobStore.deleteFile(uri);
        }
    }

    /**
     * Returns the uri of the first matching row, or null when none matches; the cursor is closed
     * on both paths.
     */
    private String getUriById(long id) {
        String uri = null;

        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"uri"}, "_id=?", new String[]{String.valueOf(id)}, "name COLLATE NOCASE");
        if (cursor.moveToNext()) {
            uri = cursor.getString(0);
            cursorUtils.closeQuietly(cursor);

            return uri;
        }
        cursorUtils.closeQuietly(cursor);

        return null;
    }

    private String getUriByDocumentUid(String documentUid) {
        String uri = null;

        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"uri"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");
        if (cursor.moveToNext()) {
            uri = cursor.getString(0);
            cursorUtils.closeQuietly(cursor);

            return uri;
        }
        cursorUtils.closeQuietly(cursor);

        return null;
    }

    /**
     * Null when no row matches or the column itself is null; the delete helpers treat either case
     * as nothing to delete.
     */
    private String getThumbnailUriByDocumentUid(String documentUid) {
        String uri = null;

        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"thumbnail_uri"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");
        if (cursor.moveToNext()) {
            uri = cursor.getString(0);
        }
        cursorUtils.closeQuietly(cursor);

        return uri;
    }

    private String getThumbnailUriById(long id) {
        String uri = null;

        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"thumbnail_uri"}, "_id=?", new String[]{String.valueOf(id)}, "name COLLATE NOCASE");
        if (cursor.moveToNext()) {
            uri = cursor.getString(0);
        }
        cursorUtils.closeQuietly(cursor);

        return uri;
    }

    /**
     * Stores the local file path on every row with this document uid; no change notification is
     * sent here.
     */
    public void setUri(String documentUid, String uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        resolver.update(DOCUMENTS_URI, values, "document_uid=?", new String[]{String.valueOf(documentUid)});
    }

    /**
     * Matched by blob id, so every row sharing that blob gets the same thumbnail path. Observers
     * of the table URI are then notified.
     */
    public void setThumbnailUri(String blobId, String thumbnailUri) {
        ContentValues values = new ContentValues();
        values.put("thumbnail_uri", thumbnailUri);
        resolver.update(DOCUMENTS_URI, values, "blob_id=?", new String[]{String.valueOf(blobId)});
        resolver.notifyChange(DOCUMENTS_URI, null);
    }

    /**
     * Flags all rows with this blob id without notifying observers; resetAllThumbnailLoading
     * clears the flag on every row.
     */
    public void setThumbnailLoading(String blobId, boolean value) {
        ContentValues values = new ContentValues();
        values.put("thumbnail_loading", value);
        resolver.update(DOCUMENTS_URI, values, "blob_id=?", new String[]{blobId});
    }

    /**
     * Resolves the folder id from the document's folder uid and passes a null cache, which makes
     * findIdInCache query the table for an existing row.
     */
    public long saveDocument(JsonDocument jsonDocument) {
        return upsertDocument(jsonDocument, folderStore.getIdByUid(jsonDocument.getFolderUid()), null);
    }

    /**
     * Writes every listed field, then inserts when no id is found or updates that id in place; it
     * returns the row id either way. Example: with a map that holds uid "a" at id 5, document "a"
     * updates row 5 and document "b" is inserted without asking the table. With a null map, both
     * uids are looked up in the table.
     */
    public long upsertDocument(JsonDocument jsonDocument, long folderId, Map<String, SafeDocument> existingDocuments) {
        ContentValues insertKeys = new ContentValues();

        insertKeys.put("document_uid", jsonDocument.getDocumentUid());
        insertKeys.put("folder_id", folderId);
        insertKeys.put("name", jsonDocument.getName());
        insertKeys.put("content_type", jsonDocument.getContentType());
        insertKeys.put("blob_id", jsonDocument.getBlobId());
        insertKeys.put("size", jsonDocument.getSize());
        insertKeys.put("thumbnail_supported", jsonDocument.isThumbnailAvailable());
        insertKeys.put("filesystem_created", jsonDocument.getFilesystem().getCreated());
        insertKeys.put("filesystem_modified", jsonDocument.getFilesystem().getModified());
        insertKeys.put("sha256", jsonDocument.getSha256());

        long documentId = findIdInCache(jsonDocument.getDocumentUid(), existingDocuments);
        if (documentId == 0) {
            Uri uri = resolver.insert(DOCUMENTS_URI, insertKeys);
            documentId = ContentUris.parseId(uri);
        } else {
            resolver.update(DOCUMENTS_URI, insertKeys, "_id=?", new String[]{String.valueOf(documentId)});
        }
        return documentId;
    }

    /**
     * A non-null map is taken as the full set of existing rows, so a uid missing from it yields 0
     * without a database check. Only a null map falls back to getIdByDocumentUid.
     */
    private long findIdInCache(String documentUid, Map<String, SafeDocument> existingDocuments) {
        if (existingDocuments != null) {
            if (existingDocuments.containsKey(documentUid)) {
                SafeDocument existingDocument = existingDocuments.get(documentUid);
                return existingDocument.id;
            } else {
                return 0;
            }
        } else {
            return getIdByDocumentUid(documentUid);
        }
    }

    /**
     * The table is updated and observers notified before the file metadata changes. The file step
     * is skipped when no local path is stored.
     */
    public void rename(String documentUid, String newName) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        resolver.update(DOCUMENTS_URI, values, "document_uid=?", new String[]{documentUid});
        resolver.notifyChange(DOCUMENTS_URI, null);

        String uri = getUriByDocumentUid(documentUid);
        if (hasValue(uri)) {
            // The new name is passed for both metadata arguments.
            blobStore.updateMetadata(uri, newName, newName);
        }
    }

    public boolean hasValue(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Returns the id of the first match in name order, or 0 when none matches; 0 is the not-found
     * value that upsertDocument relies on.
     */
    public long getIdByDocumentUid(String documentUid) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"_id"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");

        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return 0;
        } finally {
            cursorUtils.closeQuietly(cursor);
        }
    }

    public String getNameByDocumentUid(String documentUid) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"name"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");
        cursor.setNotificationUri(resolver, DOCUMENTS_URI);

        try {
            if (cursor.moveToNext()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Combines the preferred column and direction; for example, size sorting with ascending off
     * gives "size DESC".
     */
    private String sortOrder() {
        String sortCol = sortColumn(preferences.sortType.get());
        String sortDir = preferences.sortAscending.get() ? "ASC" : "DESC";
        return sortCol + " " + sortDir;
    }

    /**
     * A null folder uid selects documents that have no folder. Otherwise the uid is turned into a
     * row id and bound as the selection argument. The sort order is read from preferences at the
     * moment of the call.
     */
    public android.support.v4.content.Loader<Cursor> createLoader(String folderUid) {
        String[] projection = {"_id", "document_uid", "folder_id", "name", "content_type", "uri", "filesystem_modified", "size", "sha256", "thumbnail_uri", "blob_id"};

        if (folderUid == null) {
            String selection = "(folder_id IS NULL)";
            return new RequeryCursorLoader(context, DOCUMENTS_URI, projection, selection, null, sortOrder());
        } else {
            String selection = "(folder_id=?)";
            String folderId = String.valueOf(folderStore.getIdByUid(folderUid));
            return new RequeryCursorLoader(context, DOCUMENTS_URI, projection, selection, new String[]{folderId}, sortOrder());
        }
    }

    /**
     * creationDate maps to filesystem_modified; any other or null type falls back to
     * case-insensitive name order.
     */
    private String sortColumn(SortOrder sortType) {
        if (sortType == SortOrder.alphabetically) {
            return "name COLLATE NOCASE";
        } else if (sortType == SortOrder.creationDate) {
            return "filesystem_modified";
        } else if (sortType == SortOrder.size) {
            return "size";
        } else if (sortType == SortOrder.fileType) {
            return "content_type";
        } else {
            return "name COLLATE NOCASE";
        }
    }

    /**
     * No sort order is given, so ids come back in whatever order the provider returns them.
     */
    public List<Long> listIdsInFolder(long folderId) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"_id"}, "folder_id=?", new String[]{String.valueOf(folderId)}, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursorUtils.closeQuietly(cursor);
        return ids;
    }

    /**
     * Builds a map from document uid to a row snapshot, the shape upsertDocument accepts as its
     * cache. If two rows share a uid, the one read later replaces the earlier one.
     */
    public HashMap<String, SafeDocument> getAllDocuments() {
        HashMap<String, SafeDocument> oldDocuments = new HashMap<>();
        Cursor rawCursor = resolver.query(DOCUMENTS_URI, new String[]{"_id", "document_uid", "folder_id", "name", "content_type", "size", "filesystem_created", "filesystem_modified", "sha256"}, null, null, null);
        DocumentCursor cursor = new DocumentCursor(rawCursor);

        try {
            while (cursor.moveToNext()) {
                SafeDocument safeDocument = new SafeDocument(
                        cursor.getId(),
                        cursor.getDocumentUid(),
                        cursor.getFolderId(),
                        cursor.getName(),
                        cursor.getContentType(),
                        cursor.getSize(),
                        cursor.getFilesystemCreated(),
                        cursor.getFilesystemModified(),
                        cursor.getSha256());
                oldDocuments.put(cursor.getDocumentUid(), safeDocument);
            }
        } finally {
            // The wrapped raw cursor is closed directly.
            cursorUtils.closeQuietly(rawCursor);
        }

        return oldDocuments;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public DocumentCursor getDocumentByUid(String documentUid) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"_id", "document_uid", "folder_id", "name", "content_type", "uri", "blob_id", "size", "filesystem_created", "filesystem_modified", "sha256"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");
        return new DocumentCursor(cursor);
    }

    /**
     * Same contract as getDocumentByUid; sha256 is not in this projection.
     */
    public DocumentCursor getDocumentsInFolder(long folderId) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"_id", "document_uid", "folder_id", "name", "content_type", "uri", "blob_id", "size", "filesystem_created", "filesystem_modified"}, "folder_id=?", new String[]{String.valueOf(folderId)}, "name COLLATE NOCASE");
        return new DocumentCursor(cursor);
    }

    /**
     * The target folder uid is resolved to a row id first; no change notification is sent.
     */
    public void moveToFolder(String documentUid, String toFolderUid) {
        long toFolderId = folderStore.getIdByUid(toFolderUid);
        ContentValues values = new ContentValues();
        values.put("folder_id", toFolderId);
        resolver.update(DOCUMENTS_URI, values, "document_uid=?", new String[]{String.valueOf(documentUid)});
    }

    /**
     * Returns 0 when no row has this uid.
     */
    public long getFolderIdByDocumentUid(String documentUid) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"folder_id"}, "document_uid=?", new String[]{documentUid}, "name COLLATE NOCASE");

        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return 0;
        } finally {
            cursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * The name match ignores case, so "Report.pdf" counts as existing when "report.PDF" is in the
     * target folder.
     */
    public boolean existsInFolder(String name, String toFolderUid) {
        long toFolderId = folderStore.getIdByUid(toFolderUid);
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"_id"}, "(name=? COLLATE NOCASE) AND (folder_id=?)", new String[]{name, String.valueOf(toFolderId)}, null);

        boolean exists = cursor.getCount() > 0;
        cursorUtils.closeQuietly(cursor);

        return exists;
    }

    /**
     * A null projection returns all columns, sorted by the preference order as in createLoader.
     * The caller must close the cursor.
     */
    public DocumentCursor getDocumentsInFolderSorted(long folderId) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, null, String.format("%s =?", "folder_id"), new String[]{String.valueOf(folderId)}, sortOrder());
        return new DocumentCursor(cursor);
    }

    /**
     * Only NULL is excluded, so rows whose uri was set to an empty string by setBlobId are still
     * listed.
     */
    public List<Long> listIdsWithUri() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(DOCUMENTS_URI, null, String.format("%s IS NOT NULL", "uri"), null, "name COLLATE NOCASE");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursorUtils.closeQuietly(cursor);
        return ids;
    }

    public List<Long> listIdsWithThumbnail() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(DOCUMENTS_URI, null, String.format("%s IS NOT NULL", "thumbnail_uri"), null, "name COLLATE NOCASE");
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        }
        cursorUtils.closeQuietly(cursor);
        return ids;
    }

    /**
     * The ids are collected and the cursor closed before any row is changed, so the updates never
     * run against an open cursor over the same rows.
     */
    public void clearAllFileUris() {
        for (long id : listIdsWithUri()) {
            clearFileUrisById(id);
        }
    }

    /**
     * Deletes each thumbnail file and clears its uri; the documents' own files stay.
     */
    public void clearAllThumbnails() {
        for (long id : listIdsWithThumbnail()) {
            // The loading flag is reset together with the path, so no row stays marked as loading
            // once its thumbnail is gone.
            deleteThumbnailById(id);
            ContentValues values = new ContentValues();
            String val = null;
            values.put("thumbnail_loading", false);
            values.put("thumbnail_uri", val);
            resolver.update(DOCUMENTS_URI, values, "_id=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Once the blob id changes, any local file is deleted and uri is set to an empty string, which
     * hasValue treats like null. Each of the two updates notifies observers.
     */
    public void setBlobId(String documentUid, String blobId) {
        ContentValues values = new ContentValues();
        values.put("blob_id", blobId);
        resolver.update(DOCUMENTS_URI, values, "document_uid=?", new String[]{documentUid});
        resolver.notifyChange(DOCUMENTS_URI, null);

        String uri = getUriByDocumentUid(documentUid);
        if (hasValue(uri)) {
            blobStore.deleteFile(uri);

            ContentValues values2 = new ContentValues();
            values2.put("uri", "");
            resolver.update(DOCUMENTS_URI, values2, "document_uid=?", new String[]{documentUid});
            resolver.notifyChange(DOCUMENTS_URI, null);
        }
    }

    /**
     * Returns a uid only when exactly one row in the folder has this name, ignoring case; no match
     * and several matches both give null.
     */
    public String findDocumentUid(long folderId, String name) {
        Cursor cursor = resolver.query(DOCUMENTS_URI, new String[]{"document_uid"}, "folder_id=? AND name=? COLLATE NOCASE", new String[]{String.valueOf(folderId), name}, "name COLLATE NOCASE");
        cursor.setNotificationUri(resolver, DOCUMENTS_URI);

        try {
            if (cursor.moveToNext() && cursor.getCount() == 1) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * A null name keeps the current name, so only the folder changes.
     */
    public void updateFolderAndName(long documentId, String name, long fromFolderId) {
        ContentValues values = new ContentValues();
        values.put("folder_id", fromFolderId);
        if (name != null) {
            values.put("name", name);
        }
        resolver.update(DOCUMENTS_URI, values, "_id=?", new String[]{Long.toString(documentId)});
    }

    /**
     * The null selection updates every row, clearing any flag set by setThumbnailLoading, and then
     * notifies observers.
     */
    public void resetAllThumbnailLoading() {
        ContentValues values = new ContentValues();
        values.put("thumbnail_loading", false);
        resolver.update(DOCUMENTS_URI, values, null, null);
        resolver.notifyChange(DOCUMENTS_URI, null);
    }
}
