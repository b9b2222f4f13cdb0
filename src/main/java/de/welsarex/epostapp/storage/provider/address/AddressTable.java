/*
 * Defines the cached address table served through the shared content provider: content URI, names
 * and create statement.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class AddressTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheAddress");

    /**
     * The same URI under the name the DAOs read.
     */
    public static final Uri contentUri = CONTENT_URI;

    public AddressTable()
    {
        // Rows hold an autoincrement _id plus epost_address and displayname, both text not null,
        // so every insert needs both values.
        super("EPostCacheAddress",
                "EPostCacheAddress",
                "EPostCacheAddresses",
                "epost_cache_address",
                "displayname",
                "create table epost_cache_address(_id INTEGER PRIMARY KEY AUTOINCREMENT,epost_address text not null,displayname text not null);");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion)
    {

    }
}
