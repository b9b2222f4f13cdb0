/*
 * Opens the cache database file through one of two helpers chosen by a build flag. A plain helper
 * is used when BuildFlags.enableStrictMode is set. Otherwise an SQLCipher helper is used, and it
 * takes the key. SQL exceptions from either library are wrapped in DatabaseException, which
 * BaseCacheContentProvider catches to delete and recreate the file.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.Context;
import android.database.SQLException;

import net.sqlcipher.database.SQLiteException;

import de.welsarex.epostapp.config.BuildFlags;
import de.welsarex.epostapp.storage.database.DatabaseException;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.database.PlainOpenHelper;
import de.welsarex.epostapp.storage.database.SqlCipherOpenHelper;

public class CacheDatabaseOpener {

    SqlCipherOpenHelper cipherHelper;
    PlainOpenHelper plainHelper;

    public CacheDatabaseOpener(Context context) {
        // Only the helper for the active flag is created and the other field stays null, so
        // openDatabase must test the same flag.
        if (BuildFlags.enableStrictMode) {
            this.plainHelper = new PlainOpenHelper(context, "epostcache.db", null, 55);
        } else {
            this.cipherHelper = new SqlCipherOpenHelper(context, "epostcache.db", null, 55);
        }

    }

    public DatabaseWrapper openDatabase(String dbWritePw) {
        DatabaseWrapper ret = null;
        if (BuildFlags.enableStrictMode) {

            try {
                // In this branch dbWritePw is not used.
                ret = new DatabaseWrapper(this.plainHelper.getWritableDatabase());
            } catch (SQLException e) {
                throw new DatabaseException(e);
            }
        } else {
            try {
                ret = new DatabaseWrapper(this.cipherHelper.getWritableDatabase(dbWritePw));
            } catch (SQLiteException e) {
                throw new DatabaseException(e);
            }
        }
        return ret;
    }

}
