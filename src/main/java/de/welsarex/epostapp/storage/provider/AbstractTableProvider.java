/*
 * Implements TableProvider for a single SQL table, so a subclass only supplies the path, MIME
 * names, table name, default sort, create statement and its own upgrade. The constructor builds
 * the table content URI and both MIME types once. Each CRUD method then switches on the UriMatch
 * type. Table URIs act on the whole table with the caller's selection. Record URIs add an _id
 * condition parsed from the URI's last segment. URI_MATCH_TYPE_SPECIAL hits none of the cases, so
 * getType and query give null and delete and update give 0.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public abstract class AbstractTableProvider implements TableProvider {
    private Uri contentUri;
    private String itemMimeType;
    private String dirMimeType;
    private String tableName;
    private String defaultSortOrder;

    private String createSql;

    public AbstractTableProvider(String path, String itemName, String dirName, String tableName, String defaultSortOrder, String createSql) {
        this.tableName = tableName;
        this.defaultSortOrder = defaultSortOrder;
        this.createSql = createSql;

        contentUri = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + path);
        dirMimeType = "vnd.android.cursor.dir/" + dirName;
        itemMimeType = "vnd.android.cursor.item/" + itemName;
    }

    @Override
    public void executeCreate(DatabaseWrapper database) {
        database.execSql(createSql);
    }

    @Override
    public String getType(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri) {

        String ret = null;
        switch (uriMatch.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                ret = dirMimeType;
                break;
            case URI_MATCH_TYPE_RECORD:
                ret = itemMimeType;
                break;
            default:
                break;
        }

        return ret;
    }


    @Override
    public Cursor query(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder)   {
        // TextUtils.isEmpty covers both null and "", and either one falls back to the table's
        // defaultSortOrder.
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = defaultSortOrder;
        } else {
            orderBy = sortOrder;
        }


        Cursor cursor = null;
        switch (uriMatch.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                cursor = database.query(
                        tableName, projection, selection, selectionArgs, null, null, orderBy
                );
                // make sure that potential listeners are getting notified

                cursor.setNotificationUri(context.getContentResolver(), contentUri);
                break;
            case URI_MATCH_TYPE_RECORD:
                // Example: .../EPostCacheAddress/5 with selection "name=?" becomes the where
                // clause "_id = 5 AND (name=?)". The parentheses keep an OR inside the caller's
                // selection from widening the id condition. The id is a parsed long, so only
                // digits enter the SQL text.
                long id = ContentUris.parseId(uri);

                cursor = database.query(
                        tableName,
                        projection,
                        _ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs,
                        null,
                        null,
                        orderBy
                );
                // The record cursor watches the table URI, not its own record URI, so a change
                // notified on the table URI reaches table and record cursors alike.
                cursor.setNotificationUri(context.getContentResolver(), contentUri);
                break;
        }
        return cursor;
    }

    /**
     * Hook that insert runs on the values just before the row is written. It does nothing here,
     * and subclasses may override it to fill or adjust columns. BaseCacheContentProvider passes a
     * copy, so changes here never reach the caller's ContentValues.
     */
    public void prepareValues(ContentValues values) {

    }

    @Override
    public Uri insert(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Context context, ContentValues values)   {
        // Uri.EMPTY, not null, is returned when the database reports no positive row id.
        Uri ret = Uri.EMPTY;

        prepareValues(values);

        final long id = database.insertOrThrow(tableName, null, values);
        if (id > 0) {
            // Example: row id 12 gives <table URI>/12, the form that the record branches of query,
            // update and delete parse back.
            ret = ContentUris.withAppendedId(contentUri, id);
        }
        return ret;
    }

    @Override
    public int delete(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, Context context, String selection, String[] selectionArgs) {
        // Stays 0 for special URIs. Otherwise it holds the row count the database reports.
        int deleted = 0;

        switch (uriMatch.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                deleted = database.delete(
                        tableName, selection, selectionArgs
                );
                break;
            case URI_MATCH_TYPE_RECORD:
                // Paths registered with "*" accept non-numeric segments, and for those parseId
                // throws NumberFormatException before any row is touched.
                long id = ContentUris.parseId(uri);

                deleted = database.delete(
                        tableName,
                        _ID + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs
                );
                break;
        }
        return deleted;
    }

    @Override
    public int update(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int updated = 0;
        switch (uriMatch.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                updated = database.update(tableName, values, selection, selectionArgs);

                break;
            case URI_MATCH_TYPE_RECORD:
                long id = ContentUris.parseId(uri);

                // The values go to every row matching the combined clause, which for a record URI
                // means at most the one row with that _id.
                updated = database.update(tableName, values, _ID + "=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
                break;
        }
        return updated;
    }
}
