/*
 * Forwards every Cursor method to one wrapped cursor and returns its result unchanged, adding no
 * state of its own. Position, column lookups, observers, extras and closing all act on the wrapped
 * cursor. A subclass can override single methods to change their behavior while the rest keep
 * passing through.
 */
package de.welsarex.tools;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public class CursorWrapper implements Cursor {
    /**
     * The wrapped cursor is fixed at construction, and subclasses reach it directly through this
     * protected field.
     */
    protected final Cursor cursor;

    /**
     * No null check is made: a null cursor is stored, and every later call then throws
     * NullPointerException.
     */
    public CursorWrapper(Cursor cursor) {

        this.cursor = cursor;
    }

    @Override
    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public int getColumnIndex(String s) {
        return cursor.getColumnIndex(s);
    }

    @Override
    public int getColumnIndexOrThrow(String s) {
        return cursor.getColumnIndexOrThrow(s);
    }

    @Override
    public String getColumnName(int i) {
        return cursor.getColumnName(i);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public double getDouble(int i) {
        return cursor.getDouble(i);
    }

    @Override
    public Bundle getExtras() {
        return cursor.getExtras();
    }

    @Override
    public float getFloat(int i) {
        return cursor.getFloat(i);
    }

    @Override
    public int getInt(int i) {
        return cursor.getInt(i);
    }

    @Override
    public long getLong(int i) {
        return cursor.getLong(i);
    }

    @Override
    public short getShort(int i) {
        return cursor.getShort(i);
    }

    @Override
    public String getString(int i) {
        return cursor.getString(i);
    }

    @Override
    public void copyStringToBuffer(int i, CharArrayBuffer charArrayBuffer) {
        cursor.copyStringToBuffer(i, charArrayBuffer);
    }

    @Override
    public byte[] getBlob(int i) {
        return cursor.getBlob(i);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @TargetApi(23)
    @Override
    public void setExtras(Bundle bundle) {
        cursor.setExtras(bundle);
    }

    @Override
    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return cursor.isLast();
    }

    @Override
    public int getType(int i) {
        return cursor.getType(i);
    }

    @Override
    public boolean isNull(int i) {
        return cursor.isNull(i);
    }

    /**
     * Closing the wrapper closes the wrapped cursor too, so the wrapper and any holder of the
     * inner cursor share one lifetime.
     */
    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    @Override
    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    /**
     * The offset is relative to the current position. For example, from position 2, move(3) tries
     * position 5 and returns false if no such row exists.
     */
    @Override
    public boolean move(int i) {
        return cursor.move(i);
    }

    @Override
    public boolean moveToPosition(int i) {
        return cursor.moveToPosition(i);
    }

    @Override
    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    /**
     * Observers are registered on the wrapped cursor, so callbacks come from that cursor, and
     * unregistering needs the same observer instance.
     */
    @Override
    public void registerContentObserver(ContentObserver contentObserver) {
        cursor.registerContentObserver(contentObserver);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public boolean requery() {
        return cursor.requery();
    }

    @Override
    public Bundle respond(Bundle bundle) {
        return cursor.respond(bundle);
    }

    /**
     * The notification Uri is stored on the wrapped cursor, so getNotificationUri reads back the
     * Uri set here.
     */
    @Override
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        cursor.setNotificationUri(contentResolver, uri);
    }

    @Override
    public Uri getNotificationUri() {
        return cursor.getNotificationUri();
    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {
        cursor.unregisterContentObserver(contentObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.unregisterDataSetObserver(dataSetObserver);
    }
}
