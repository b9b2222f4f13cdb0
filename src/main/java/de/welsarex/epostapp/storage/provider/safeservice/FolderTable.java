/*
 * Describes the cached folder table to AbstractTableProvider: its content path, names, collation
 * and create statement. Upgrades leave the table untouched.
 */
package de.welsarex.epostapp.storage.provider.safeservice;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class FolderTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheSafeServiceFolder");

    public FolderTable()
    {
        // info_name COLLATE NOCASE compares folder names case-insensitively. In the schema,
        // folder_uid and info_name are required, nested_set_level defaults to 0, and the parent is
        // referenced both by id and by uid.
        super("EPostCacheSafeServiceFolder",
                "EPostCacheSafeServiceFolder",
                "EPostCacheSafeServiceFolders",
                "epost_cache_safeservice_folder",
                "info_name COLLATE NOCASE",
                "create table epost_cache_safeservice_folder(_id INTEGER PRIMARY KEY AUTOINCREMENT,parent_folder_id integer,parent_folder_uid text,folder_uid text not null,info_name text not null,nested_set_level integer default 0 not null);");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion)
    {

    }
}
