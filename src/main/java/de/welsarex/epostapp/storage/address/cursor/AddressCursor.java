/*
 * Gives address query results their own cursor type; it adds no column accessors.
 */
package de.welsarex.epostapp.storage.address.cursor;

import android.database.Cursor;

import de.welsarex.tools.CursorWrapper;

public class AddressCursor extends CursorWrapper {

    public AddressCursor(Cursor cursor) {
        super(cursor);
    }


}
