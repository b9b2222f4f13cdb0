/*
 * Declares the table linking cached user identities to address fields: its content URI under the
 * shared authority, its names and its schema.
 */
package de.welsarex.epostapp.storage.provider.useridentity;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class UserIdentityAddressFeldTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheUserIdentityAddressFeld");

    /**
     * The same URI under the name the DAOs read.
     */
    public static final Uri contentUri = CONTENT_URI;

    public UserIdentityAddressFeldTable()
    {
        // Each row pairs a user_identity_id with an address_feld_id, both integers not null;
        // nothing in the statement stops the same pair from being stored twice.
        super("EPostCacheUserIdentityAddressFeld",
                "EPostCacheUserIdentityAddressFeld",
                "EPostCacheUserIdentityAddressFelder",
                "epost_cache_user_identity_address_felder",
                "user_identity_id,address_feld_id",
                "create table epost_cache_user_identity_address_felder(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_identity_id integer not null,address_feld_id integer not null);");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion)
    {

    }
}
