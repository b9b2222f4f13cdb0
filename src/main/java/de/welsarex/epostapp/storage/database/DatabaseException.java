package de.welsarex.epostapp.storage.database;

import android.database.SQLException;

import net.sqlcipher.database.SQLiteException;

/**
 * Runtime exception wrapping either a net.sqlcipher.database.SQLiteException or an android.database.SQLException.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException(SQLiteException cause) {
        super(cause);
    }

    public DatabaseException(SQLException cause) {
        super(cause);
    }
}
