// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException, because SQLCipher for Android
// needs its Android-only native library, which cannot load on the JVM / Robolectric.
package net.sqlcipher.database;

import android.database.SQLException;

/**
 * Thrown by the stand-in SQLiteOpenHelper when the database cannot be opened, created or
 * upgraded, or when it was written with another password.
 */
public class SQLiteException extends SQLException {

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
