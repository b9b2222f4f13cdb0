/*
 * Reads and writes address rows through the content resolver, using the epost_address column as
 * the lookup key. saveAddress first looks a row up by that key, then either inserts a new row or
 * updates only the display name of the row it found, so saving the same address again does not add
 * a second row. An id of 0 means not found in every method here. initContentResolver must run
 * after context is set and before any query, since every method uses the cached resolver.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.storage.address.cursor.AddressCursor;
import de.welsarex.epostapp.storage.provider.address.AddressTable;
import de.welsarex.tools.CursorUtils;

public class AddressDao {

    private static final Logs.Logger log = Logs.getLog(AddressDao.class);

    Context context;

    CursorUtils cursorUtil;

    ContentResolver contentResolver;

    protected void initContentResolver() {
        contentResolver = context.getContentResolver();
    }

    /**
     * Returns the _id of the first row whose epost_address equals the argument, ordered by
     * displayname, or 0 when none matches. Any exception, including one raised because the query
     * returned no cursor, is logged and also gives 0.
     */
    public long findIdByEpostAddress(String anAddress) {
        long result = 0;

        Cursor cur = null;
        try {
            String[] sa = {anAddress};
            String[] cs = {"_id"};
            cur = contentResolver.query(AddressTable.contentUri, cs, "epost_address=?", sa, "displayname");

            if (cur.moveToFirst()) {
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor on the normal path and on the exception path
            // alike.
            cursorUtil.closeQuietly(cur);
        }
        return result;
    }

    public long findIdByAddress(JsonAddress anAddress){
        return findIdByEpostAddress(anAddress.getEpostAddress());
    }

    public long saveAddress(JsonAddress anAddress) {
        ContentValues cv = new ContentValues();
        long id = findIdByAddress(anAddress);
        // epost_address is written only for a new row. For an existing row it is the key that just
        // matched, so the update changes the display name alone, and a null display name is stored
        // as an empty string.
        if (id == 0) {
            cv.put("epost_address", anAddress.getEpostAddress());
        }
        cv.put("displayname", anAddress.getDisplayName() == null ? "" : anAddress.getDisplayName());

        if (id == 0) {
            id = ContentUris.parseId(contentResolver.insert(AddressTable.contentUri, cv));
        } else {
            String[] sa = {String.valueOf(id)};
            contentResolver.update(AddressTable.contentUri, cv, "_id=?", sa);
        }
        return id;
    }

    /**
     * Returns a wrapped cursor for the row with the given _id, and the caller owns it and must
     * close it. Registering the table URI as notification URI lets observers of this cursor learn
     * of changes made through that URI.
     */
    public AddressCursor queryById(String[] projection, long id) {
        String[] selectionArgs = {String.valueOf(id)};
        Cursor cur = contentResolver.query(AddressTable.contentUri, projection, "_id=?", selectionArgs, "displayname");
        cur.setNotificationUri(contentResolver, AddressTable.contentUri);
        return new AddressCursor(cur);
    }

    public String getEpostAddress(long addressId) {
        String result = "";

        String[] projection = {"epost_address"};
        AddressCursor curAddress = queryById(projection, addressId);

        try {
            // A fresh cursor sits before its first row, so moveToNext reaches row one. With no row
            // the result stays the empty string.
            if (curAddress.moveToNext()) {
                result = curAddress.getString(0);
            }

        } finally {
            cursorUtil.closeQuietly(curAddress);
        }
        return result;
    }
}
