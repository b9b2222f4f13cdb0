/*
 * Maintains the link rows between user identities and addresses, while the address rows themselves
 * go through AddressDao. linkAddress resolves or saves the address there and adds a
 * (user_identity_id, address_id) row only when none exists. replaceAddresses clears an identity's
 * links before relinking. Each method fetches the ContentResolver from context on every call, so
 * only context, cursorUtil and addressDao need to be set before use. Lookups return 0 for not
 * found.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddress;
import de.welsarex.epostapp.storage.address.cursor.IdentityAddressCursor;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressTable;
import de.welsarex.tools.CursorUtils;

/**
 * Data access for user identity addresses.
 *
 */
public class IdentityAddressDao {

    private static final Logs.Logger log = Logs.getLog(IdentityAddressDao.class);

    Context context;

    CursorUtils cursorUtil;

    AddressDao addressDao;


    /**
     * Returns the link row's _id for the identity and address pair, or 0 when no link matches. The
     * _id is read by column name, and any exception is logged and gives 0.
     */
    public long findIdByIdentityAndAddress(long anIdentityId, long anAddressId) {
        long result = 0;

        ContentResolver crs = context.getContentResolver();
        Cursor cur = null;
        try {
            String[] sa = {String.valueOf(anIdentityId), String.valueOf(anAddressId)};
            String[] cs = {"_id"};
            cur = crs.query(UserIdentityAddressTable.contentUri, cs, "(user_identity_id=?) AND (address_id=?)", sa, "user_identity_id,address_id");

            if (cursorUtil.hasRows(cur)) {
                if (cur.moveToFirst()) {
                    result = cur.getLong(cur.getColumnIndex("_id"));
                }
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            cursorUtil.closeQuietly(cur);
        }

        return result;
    }

    public long findIdByIdentityAndJson(long anIdentityId, JsonAddress anAddress) {
        long result = 0;
        // An address that is not stored yet (id 0) can have no link, so the link table is not
        // queried.
        long aid = addressDao.findIdByAddress(anAddress);
        if (aid > 0) {
            result = findIdByIdentityAndAddress(anIdentityId, aid);
        }
        return result;
    }

    /**
     * identityId is matched against user_identity_id. It returns the address_id of the first link
     * ordered by address_id, or 0.
     */
    public long getAddressIdByLink(long identityId) {
        // Unlike the find methods, this method does not catch exceptions from the query, so they
        // reach the caller. The cursor is still closed in finally.
        long result = 0;

        IdentityAddressCursor curLink = null;
        try {
            curLink = queryByIdentity(new String[]{"_id", "address_id"}, identityId);
            if (cursorUtil.hasRows(curLink)) {
                if (curLink.moveToFirst()) {
                    result = curLink.getAddressId();
                }
            }
        } finally {
            cursorUtil.closeQuietly(curLink);
        }

        return result;
    }

    public long linkAddress(long anIdentityId, JsonAddress anAddress) {
        long id = 0;
        ContentResolver crs = context.getContentResolver();

        ContentValues cv = new ContentValues();

        // When a link exists, its id is returned at once and the address is not saved again, so a
        // changed display name is not written on this path.
        id = findIdByIdentityAndJson(anIdentityId, anAddress);
        if (id == 0) {
            // saveAddress inserts the address or updates its display name, and its id becomes the
            // link target. linkAddress itself returns the link row id, not this address id.
            long aid = addressDao.saveAddress(anAddress);
            cv.put("user_identity_id", anIdentityId);
            cv.put("address_id", aid);
            id = ContentUris.parseId(crs.insert(UserIdentityAddressTable.contentUri, cv));
        }
        return id;
    }


    /**
     * For the given identity, it removes the linkage to all addresses and creates a linkage to the given addresses.
     */
    public void replaceAddresses(long anIdentityId, JsonAddress[] theNewAddresses){
        // Only link rows are deleted, and the address rows stay. A null array therefore just
        // clears the identity's links. A duplicate address in the array finds the link made for
        // its first occurrence and adds no second row.
        deleteByIdentity(anIdentityId);
        if(theNewAddresses != null){
            for(JsonAddress ja : theNewAddresses){
                linkAddress(anIdentityId, ja);
            }
        }
    }

    /**
     * Deletes all address links of the given user identity
     */
    public void deleteByIdentity(long anIdentityId){
        ContentResolver crs = context.getContentResolver();
        String selection = "(user_identity_id=?)";
        String[] selArgs = { String.valueOf(anIdentityId)};
        crs.delete(UserIdentityAddressTable.contentUri, selection, selArgs);
    }

    /**
     * The caller owns the returned cursor and must close it. Rows are ordered by address_id within
     * the identity, and the notification URI is the link table.
     */
    public IdentityAddressCursor queryByIdentity(String[] projection, long anId) {
        ContentResolver crs = context.getContentResolver();
        Cursor cur = crs.query(UserIdentityAddressTable.contentUri, projection, "(user_identity_id=?)", new String[]{String.valueOf(anId)}, "user_identity_id,address_id");

        cur.setNotificationUri(crs, UserIdentityAddressTable.contentUri);
        return new IdentityAddressCursor(cur);
    }



}
