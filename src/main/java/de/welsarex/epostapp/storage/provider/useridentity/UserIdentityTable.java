/*
 * Describes the cached user identity table for the shared content provider: its content URI, its
 * names and its schema.
 */
package de.welsarex.epostapp.storage.provider.useridentity;

import android.net.Uri;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;

public class UserIdentityTable extends AbstractTableProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/" + "EPostCacheUserIdentity");

    /**
     * The same URI under the name the DAOs read.
     */
    public static final Uri contentUri2 = CONTENT_URI;

    public UserIdentityTable()
    {
        // Unlike the address tables, lastname and firstname accept null and get a default value
        // when an insert leaves them out.
        super("EPostCacheUserIdentity",
                "EPostCacheUserIdentity",
                "EPostCacheUserIdentities",
                "epost_cache_user_identiy",
                "lastname,firstname",
                "create table epost_cache_user_identiy(_id INTEGER PRIMARY KEY AUTOINCREMENT,lastname text null default '',firstname text null default '');");
    }

    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion)
    {

    }
}
