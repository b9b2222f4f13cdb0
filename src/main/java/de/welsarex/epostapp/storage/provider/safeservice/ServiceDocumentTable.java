/*
 * Describes the cached document table to AbstractTableProvider: its content URI, names, collation
 * and create statement. Upgrades do nothing.
 */
package de.welsarex.epostapp.storage.provider.safeservice;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class ServiceDocumentTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheSafeServiceDocument");

    public ServiceDocumentTable()
    {
        // Names are compared case-insensitively. document_uid, folder_id, name and content_type
        // are required. size, the filesystem timestamps and the thumbnail flags default to 0. uri,
        // blob_id, thumbnail_uri and sha256 may be null.
        super("EPostCacheSafeServiceDocument",
                "EPostCacheSafeServiceDocument",
                "EPostCacheSafeServiceDocuments",
                "epost_cache_safeservice_document",
                "name COLLATE NOCASE",
                "create table epost_cache_safeservice_document(_id INTEGER PRIMARY KEY AUTOINCREMENT,document_uid text not null,folder_id integer not null,name text not null,content_type text not null,uri text,blob_id text,size integer default 0,filesystem_created integer default 0 not null,filesystem_modified integer default 0 not null,thumbnail_uri text,thumbnail_supported integer default 0 not null,thumbnail_loading integer default 0 not null,sha256 text);");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion) {

    }
}
