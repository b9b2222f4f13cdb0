/*
 * Null-tolerant cursor checks. A null or closed cursor counts as unusable and as having no rows,
 * and closeQuietly skips such cursors.
 */
package de.welsarex.tools;

import android.database.Cursor;

public class CursorUtils {

    public boolean isUsable(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    public boolean hasRows(Cursor cursor) {
        return isUsable(cursor) && (cursor.getCount() > 0);
    }

    public void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

}
