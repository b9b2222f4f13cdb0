/*
 * Wraps a cursor over identity-to-address link rows and reads the address_id column of the current
 * row.
 */
package de.welsarex.epostapp.storage.address.cursor;

import android.database.Cursor;

import de.welsarex.tools.CursorColumn;
import de.welsarex.tools.CursorWrapper;

public class IdentityAddressCursor extends CursorWrapper {

    public IdentityAddressCursor(Cursor cursor) {
        super(cursor);
    }


    CursorColumn addressIdColumn;

    public long getAddressId() {
        // The column helper is built on the first call and kept in the field, so later calls on
        // any row reuse it.
        if (addressIdColumn == null) addressIdColumn = new CursorColumn(this, "address_id");
        return addressIdColumn.getLong();
    }



}
