/*
 * Gives callers one database API over either an SQLCipher database or a plain Android
 * SQLiteDatabase. Every method picks the backend from BuildFlags.enableStrictMode alone: the plain
 * database when the flag is set, the cipher database otherwise. It does not look at which
 * constructor was used, so a wrapper must be built with the kind that matches the flag.
 * Transactions run as beginTransaction, then setTransactionSuccessful, then endTransaction in a
 * finally block.
 */
package de.welsarex.epostapp.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.welsarex.epostapp.config.BuildFlags;

public class DatabaseWrapper {

	private net.sqlcipher.database.SQLiteDatabase cipherDatabase;

	private SQLiteDatabase plainDatabase;

	/**
	 * Leaves plainDatabase null, so this wrapper works only while enableStrictMode is false.
	 */
	public DatabaseWrapper(net.sqlcipher.database.SQLiteDatabase database) {
		cipherDatabase = database;
	}

	/**
	 * Leaves cipherDatabase null, so this wrapper works only while enableStrictMode is true.
	 */
	public DatabaseWrapper(SQLiteDatabase database) {
		plainDatabase = database;
	}

	/**
	 * SQLCipher's native libraries must be loaded before a cipher database is opened. With the
	 * flag set only the plain database is used, so loading is skipped.
	 */
	public static void loadLibs(Context aContext) {
		if (BuildFlags.enableStrictMode) return;
		net.sqlcipher.database.SQLiteDatabase.loadLibs(aContext);
	}

	public void close() {
		if (BuildFlags.enableStrictMode) {
            plainDatabase.close();
            return;
        }

		cipherDatabase.close();
	}

	public void beginTransaction() {
		if (BuildFlags.enableStrictMode) {
            plainDatabase.beginTransaction();
            return;
        }

		cipherDatabase.beginTransaction();
	}

	/**
	 * Commits if setTransactionSuccessful was called since beginTransaction, and otherwise rolls
	 * the transaction back.
	 */
	public void endTransaction() {
		if (BuildFlags.enableStrictMode) {
            plainDatabase.endTransaction();
            return;
        }

		cipherDatabase.endTransaction();
	}

	public void setTransactionSuccessful() {
		if (BuildFlags.enableStrictMode) {
            plainDatabase.setTransactionSuccessful();
            return;
        }

		cipherDatabase.setTransactionSuccessful();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		if (BuildFlags.enableStrictMode) return plainDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cipherDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Returns the new row id. A failed insert surfaces as an exception rather than a -1 result.
	 */
	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
		if (BuildFlags.enableStrictMode) return plainDatabase.insertOrThrow(table, nullColumnHack, values);
		return cipherDatabase.insertOrThrow(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		if (BuildFlags.enableStrictMode) return plainDatabase.delete(table, whereClause, whereArgs);
		return cipherDatabase.delete(table, whereClause, whereArgs);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (BuildFlags.enableStrictMode) return plainDatabase.update(table, values, whereClause, whereArgs);
		return cipherDatabase.update(table, values, whereClause, whereArgs);
	}

	public void execSql(String sql) {
		if (BuildFlags.enableStrictMode) {
            plainDatabase.execSQL(sql);
            return;
        }

		cipherDatabase.execSQL(sql);
	}

	public boolean isOpen() {
		if (BuildFlags.enableStrictMode) return plainDatabase.isOpen();
		return cipherDatabase.isOpen();
	}

	@Override
	public String toString() {
		if (BuildFlags.enableStrictMode) return plainDatabase.toString();
		return cipherDatabase.toString();
	}

}
