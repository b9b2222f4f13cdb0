/*
 * Keeps the local folder tree in the folder content provider, where each row links a server folder
 * uid to a numeric _id, its parent uid and id, a display name and a nesting level. Writes go
 * through saveFolder, renameFolder, moveFolder and deleteById. Reads return ids, uids, names,
 * child lists or loaders for the browsing screens. Every method uses the resolver, cursor closer
 * and preferences that a subclass must assign, and call initResolver for, before any query runs. A
 * missing row is reported as id 0, uid "" or a null name, depending on the method.
 */
package de.welsarex.epostapp.storage.document;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.model.SortOrder;
import de.welsarex.epostapp.storage.document.cursor.FolderCursor;
import de.welsarex.epostapp.storage.provider.safeservice.FolderTable;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.util2.RequeryCursorLoader;
import de.welsarex.tools.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderStore {

    Context context;
    ContentResolver resolver;
    CursorUtils cursorCloser;
    PreferenceStore prefs;

    protected void initResolver() {
        resolver = context.getContentResolver();
    }

    /**
     * Inserts the folder when no local id is known for its uid and returns the new row id parsed
     * from the insert URI. Otherwise it overwrites that row by _id and returns the existing id.
     * Callers that save a whole tree can pass the map from getIdsByUid to avoid one query per
     * folder. The map is not updated here, so a folder inserted during the same pass is not found
     * in it.
     */
    public long saveFolder(JsonSafeSubFolder folder, long parentId, int nestedSetLevel, Map<String, Long> cachedIds) {
        ContentValues itemValues = toContentValues(folder, parentId, nestedSetLevel);
        long existingId = resolveFolderId(folder.getFolderId(), cachedIds);
        if (existingId == 0) {
            return ContentUris.parseId(resolver.insert(FolderTable.CONTENT_URI, itemValues));

        } else {
            resolver.update(FolderTable.CONTENT_URI, itemValues, "_id=?", new String[]{String.valueOf(existingId)});
            return existingId;
        }
    }

    // Uses the cached uid-to-id map when given, otherwise asks the provider.
    private long resolveFolderId(final String folderId, Map<String, Long> cachedIds) {
        if (cachedIds != null) {
            if (cachedIds.containsKey(folderId)) {

                // Unboxing the stored Long; the value comes from getIdsByUid, which only stores
                // real _id values.
                return cachedIds.get(folderId);
            } else {

                // A map was given but has no entry, so the folder counts as new and saveFolder
                // inserts it without querying the provider.
                return 0;
            }
        } else

            return getIdByUid(folderId);
    }

    /**
     * Returns the name of the first row with this uid, or null when no row matches.
     */
    public String getFolderName(String folderId) {
        final Cursor query = resolver.query(FolderTable.CONTENT_URI,
                new String[]{"info_name"}, "folder_uid=?", new String[]{folderId}, "info_name COLLATE NOCASE");
        try {
            if (query.moveToNext()) {
                return query.getString(0);
            }
        } finally {
            cursorCloser.closeQuietly(query);
        }

        return null;
    }

    /**
     * Collects the _id of every folder row in provider order, and returns an empty list when the
     * table is empty.
     */
    public List<Long> getAllIds() {
        final List<Long> result = new ArrayList<>();
        final Cursor query = resolver.query(FolderTable.CONTENT_URI, new String[]{"_id"}, null, null, null);
        try {
            while (query.moveToNext()) {
                result.add(query.getLong(0));
            }
        } finally {
            cursorCloser.closeQuietly(query);
        }
        return result;
    }

    /**
     * Maps each folder uid to its _id for use as the cachedIds argument of saveFolder. If two rows
     * share a uid, the later row read overwrites the earlier one.
     */
    public HashMap<String, Long> getIdsByUid() {
        final HashMap<String, Long> result = new HashMap<>();
        final Cursor query = resolver.query(FolderTable.CONTENT_URI, new String[]{"_id", "folder_uid"}, null, null, null);
        try {
            while (query.moveToNext()) {
                result.put(query.getString(1), query.getLong(0));
            }
        } finally {
            cursorCloser.closeQuietly(query);
        }
        return result;
    }

    /**
     * The caller owns the returned cursor and must close it; the rows are sorted
     * case-insensitively by name.
     */
    public FolderCursor queryAllFolders() {
        final String[] columns = {"_id", "parent_folder_id", "folder_uid", "parent_folder_uid", "info_name", "nested_set_level"};
        return new FolderCursor(resolver.query(FolderTable.CONTENT_URI, columns, null, null, "info_name COLLATE NOCASE"));
    }

    /**
     * Builds a requerying loader for the direct children of a folder, or for the top level when
     * folderId is null. The loader sorts case-insensitively by name.
     */
    public android.support.v4.content.Loader<Cursor> createChildLoader(String folderId) {
        final String[] columns = {"_id", "folder_uid", "parent_folder_uid", "info_name", "nested_set_level"};
        // The leading space keeps the direction apart from the collation, giving "info_name
        // COLLATE NOCASE ASC" or "... DESC".
        String order = " ";
        // Sorts descending only when the user turned off ascending order and chose alphabetical
        // sorting. With any other sort type the folders stay A to Z.
        final boolean needSortReverse = !prefs.sortAscending.get() && prefs.sortType.get() == SortOrder.alphabetically;
        order += (needSortReverse ? "DESC" : "ASC");
        // Top-level folders store no parent uid, so they need IS NULL; an equality match against a
        // null bound argument would not find them.
        if (folderId == null) {
            return new RequeryCursorLoader(context, FolderTable.CONTENT_URI, columns, "(parent_folder_uid IS NULL)", null, "info_name COLLATE NOCASE" + order);
        } else {
            return new RequeryCursorLoader(context, FolderTable.CONTENT_URI, columns, "(parent_folder_uid=?)", new String[]{folderId}, "info_name COLLATE NOCASE" + order);
        }
    }

    /**
     * Checks whether the parent already holds a folder with this name, ignoring case, so "Bills"
     * and "bills" count as the same name.
     */
    public boolean existsUnder(String folderName, String currentFolderId) {
        String[] columns = {"_id"};
        Cursor foldersWithTheSameName = resolver.query(FolderTable.CONTENT_URI, columns, "(info_name=? COLLATE NOCASE) AND (parent_folder_uid=?)", new String[]{folderName, currentFolderId}, "info_name COLLATE NOCASE");
        boolean result = foldersWithTheSameName.getCount() > 0;
        cursorCloser.closeQuietly(foldersWithTheSameName);
        return result;
    }

    /**
     * Returns the local _id for a uid, or 0 when no row matches. saveFolder and resolveFolderId
     * treat 0 as "not stored yet".
     */
    public long getIdByUid(String folderUid) {
        final String[] columns = {"_id"};
        Cursor query = resolver.query(FolderTable.CONTENT_URI, columns, "folder_uid=?",
                new String[]{folderUid}, "info_name COLLATE NOCASE");
        query.setNotificationUri(resolver, FolderTable.CONTENT_URI);
        try {
            return query.moveToNext() ? query.getLong(0) : 0;
        } finally {
            cursorCloser.closeQuietly(query);
        }
    }

    /**
     * Reverse lookup of getIdByUid; returns an empty string, not null, when no row has this id.
     */
    public String getFolderUid(long id) {

        final String[] columns = {"folder_uid"};
        Cursor query = resolver.query(FolderTable.CONTENT_URI, columns, "_id=?",
                new String[]{String.valueOf(id)}, "info_name COLLATE NOCASE");

        final String uid = query.moveToNext() ? query.getString(0) : "";
        cursorCloser.closeQuietly(query);
        return uid;
    }

    /**
     * Returns null when no row matches. For a top-level folder the stored parent column is also
     * empty, so that case returns null too.
     */
    public String getParentUid(final String folderUid) {
        final String[] columns = {"parent_folder_uid"};
        final Cursor info = resolver.query(FolderTable.CONTENT_URI, columns, "folder_uid=?",
                new String[]{folderUid}, "info_name COLLATE NOCASE");
        info.setNotificationUri(resolver, FolderTable.CONTENT_URI);
        try {
            return info.moveToNext() ? info.getString(0) : null;
        } finally {
            cursorCloser.closeQuietly(info);
        }
    }

    /**
     * Deletes only the row with this id. Child folders and documents are not touched by this call.
     */
    public void deleteById(long id) {
        resolver.delete(FolderTable.CONTENT_URI, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Maps one server folder to a row. The uid and parent uid come from the server object, while
     * the local parent id and level come from the caller walking the tree.
     */
    private ContentValues toContentValues(JsonSafeSubFolder folder, long parentId, int nestedSetLevel) {
        ContentValues itemValues = new ContentValues();
        itemValues.put("folder_uid", folder.getFolderId());
        itemValues.put("info_name", folder.getFolderName());
        itemValues.put("parent_folder_uid", folder.getParentFolderId());
        itemValues.put("parent_folder_id", parentId);
        itemValues.put("nested_set_level", nestedSetLevel);
        return itemValues;
    }

    /**
     * Renames every row with this uid and then notifies observers of the whole folder URI, so open
     * loaders requery.
     */
    public void renameFolder(final String folderId, final String newFolderName) {

        ContentValues args = new ContentValues();
        args.put("info_name", newFolderName);
        resolver.update(FolderTable.CONTENT_URI, args, "folder_uid=?", new String[]{folderId});
        resolver.notifyChange(FolderTable.CONTENT_URI, null);
    }

    /**
     * Documents refer to their folder by numeric local id, while subfolders refer to it by parent
     * uid, so the uid is first turned into an id. Either kind of content makes the result true.
     */
    public boolean hasChildrenOrFiles(String folderId) {
        boolean result = false;
        final long id = getIdByUid(folderId);
        Cursor contentAtCurrentFolder = resolver.query(ServiceDocumentTable.CONTENT_URI, new String[]{"_id"}, "folder_id=?", new String[]{String.valueOf(id)}, "name COLLATE NOCASE");
        Cursor subFolders = resolver.query(FolderTable.CONTENT_URI, new String[]{"_id"}, "parent_folder_uid=?", new String[]{folderId}, "info_name COLLATE NOCASE");
        try {
            // "|=" on a value that starts as false gives the same result as plain assignment.
            result |= contentAtCurrentFolder.getCount() > 0 || subFolders.getCount() > 0;
        } finally {
            // Both cursors are closed directly here, not through the cursor closer.
            contentAtCurrentFolder.close();
            subFolders.close();
        }
        return result;
    }

    /**
     * Returns the uids of the direct children only. An empty list means no subfolders.
     */
    public List<String> getChildUids(final String folderId) {
        final List<String> result = new ArrayList<>();
        final Cursor cursor = resolver.query(FolderTable.CONTENT_URI, new String[]{"folder_uid"}, "parent_folder_uid= ?", new String[]{folderId}, null);
        try {
            // moveToFirst reads row 0, and the loop continues from row 1, so each row is added
            // exactly once. For three children, it adds one in the if and two in the loop.
            if(cursor.moveToFirst()) {
                result.add(cursor.getString(0));
            }
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursorCloser.closeQuietly(cursor);
        }
        return result;
    }

    public boolean hasChildren(String folderId) {
        Cursor cursor = resolver.query(FolderTable.CONTENT_URI, new String[]{"folder_uid"}, "parent_folder_uid= ?", new String[]{folderId}, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursorCloser.closeQuietly(cursor);
        }
    }

    /**
     * Flattens all folders, sorted by name, into SortItems of uid, parent uid and name, each with
     * 0 as the last argument.
     */
    public List<SortItem> getAllFolders() {
        List<SortItem> allFolders = new ArrayList<>();
        FolderCursor folders = queryAllFolders();
        while (folders.moveToNext()) {
            allFolders.add(new SortItem(folders.getFolderUid(), folders.getParentFolderUid(), folders.getInfoName(), 0));
        }
        cursorCloser.closeQuietly(folders);
        return allFolders;
    }

    /**
     * Moves a folder by rewriting its parent uid and parent id. If the destination uid has no row,
     * the parent id becomes 0 while the parent uid still names the destination.
     */
    public void moveFolder(final String source, final String destination) {
        final long destinationId = getIdByUid(destination);
        ContentValues args = new ContentValues();
        args.put("parent_folder_id", destinationId);
        args.put("parent_folder_uid", destination);
        resolver.update(FolderTable.CONTENT_URI, args, "folder_uid=?", new String[]{String.valueOf(source)});
    }
}
