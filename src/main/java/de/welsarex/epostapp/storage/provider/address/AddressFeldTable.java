/*
 * Describes the cached address field table for the shared content provider: its content URI, its
 * names and its schema.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class AddressFeldTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheAddressFeld");

    /**
     * The same URI under the name the DAOs read.
     */
    public static final Uri contentUri = CONTENT_URI;

    public AddressFeldTable()
    {
        // The create statement gives an autoincrement _id and ten text columns, from city to
        // address_add_on, each declared not null, so an insert must supply all ten.
        super("EPostCacheAddressFeld",
                "EPostCacheAddressFeld",
                "EPostCacheAddressFelder",
                "epost_cache_address_felder",
                "last_name,first_name",
                "create table epost_cache_address_felder(_id INTEGER PRIMARY KEY AUTOINCREMENT,city text not null,zip_code text not null,post_office_box text not null,company text not null,title text not null,first_name text not null,last_name text not null,street_name text not null,house_number text not null,address_add_on text not null);");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion)
    {

    }
}
