/*
 * Contract for handlers backed by one database table. It inherits _ID from BaseColumns, which
 * record URIs are matched against.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public interface TableProvider extends BaseColumns, ProviderMarker {
    /**
     * update, delete, query and getType receive the matched UriMatch, so one handler can serve
     * both its table and its record URIs.
     */
    int update(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, ContentValues values, String selection, String[] selectionArgs) ;

    int delete(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, Context context, String selection, String[] selectionArgs);

    Cursor query(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Context context, ContentValues values) ;

    String getType(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri);

    /**
     * CacheSchemaManager reaches these through UriMatch only for table entries. executeCreate runs
     * when the schema is built and upgrade runs on a version change.
     */
    void executeCreate(DatabaseWrapper database);

    void upgrade(DatabaseWrapper database, int oldVersion, int newVersion) ;
}
