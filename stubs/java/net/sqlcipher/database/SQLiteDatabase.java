// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, because SQLCipher for Android
// needs its Android-only native library (libsqlcipher.so), which cannot load on the JVM /
// Robolectric. Every call is handed on to an android.database.sqlite.SQLiteDatabase; the file
// itself is not encrypted (see SQLiteOpenHelper for how the password is checked).
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

    /**
     * Same role as SQLCipher's factory: handed on to the platform open helper.
     */
    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here; the platform SQLite used by this stand-in needs
     * nothing loaded.
     */
    public static void loadLibs(Context context) {
    }

    public void close() {
        database.close();
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public String toString() {
        return database.toString();
    }
}
