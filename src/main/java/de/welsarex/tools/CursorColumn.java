/*
 * Reads one named column from the cursor's current row, looking up the column index only once, at
 * construction.
 */
package de.welsarex.tools;

import android.database.Cursor;

import java.util.Date;

public class CursorColumn {

    Cursor cursor;
    String columnName;
    int columnIndex;

    public CursorColumn(Cursor cursor, String columnName) {
        this.cursor = cursor;
        this.columnName = columnName;
        // getColumnIndex gives -1 for an absent column, and each getter passes that index on
        // unchanged.
        this.columnIndex = cursor.getColumnIndex(columnName);
    }

    public String getString() {
        return cursor.getString(columnIndex);
    }

    public long getLong() {
        return cursor.getLong(columnIndex);
    }

    public int getInt() {
        return cursor.getInt(columnIndex);
    }

    public boolean isNull() {
        return cursor.isNull(columnIndex);
    }

    /**
     * Treats the stored long as epoch milliseconds. A SQL NULL yields null rather than the epoch.
     */
    public Date getDate() {
        Date result;
        if (isNull()) {
            result = null;
        } else {
            long timestamp = getLong();
            result = new Date(timestamp);
        }
        return result;
    }

}
