/*
 * Links user identities to stored address felds in the same way identities are linked to
 * addresses. linkFeld resolves or saves the feld through AddressFeldDao and inserts a link row
 * only if none exists. replaceFelds deletes all links of an identity before relinking. The
 * resolver is taken from context on each call, and 0 stands for not found.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressFeldTable;
import de.welsarex.tools.CursorUtils;

/**
 * Data access for user identity "felds" from an address.
 *
 */
public class IdentityAddressFeldDao {

    private static final Logs.Logger log = Logs.getLog(IdentityAddressFeldDao.class);

    Context context;

    CursorUtils cursorUtil;

    AddressFeldDao feldDao;

    public long findIdByIdentityAndFeld(long anIdentityId, long aFeldId) {
        long result = 0;

        ContentResolver crs = context.getContentResolver();
        Cursor cur = null;
        try {
            // The argument order follows the selection: feld id first, identity id second.
            String[] sa = {String.valueOf(aFeldId), String.valueOf(anIdentityId)};
            String[] cs = {"_id"};
            cur = crs.query(UserIdentityAddressFeldTable.contentUri, cs, "(address_feld_id=?) AND (user_identity_id=?)", sa, "user_identity_id,address_feld_id");

            // A non-null cursor with at least one row is read at its first row, and otherwise the
            // result stays 0. Any exception is logged and gives 0.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                result = cur.getLong(cur.getColumnIndex("_id"));
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            cursorUtil.closeQuietly(cur);
        }

        return result;
    }

    public long findIdByIdentityAndJsonFeld(long anIdentityId, JsonAddressFeld aFeld) {
        long result = 0;
        long aid = feldDao.findIdByFeld(aFeld);
        if (aid > 0) {
            result = findIdByIdentityAndFeld(anIdentityId, aid);
        }
        return result;
    }


    /**
     * For the given identity, removes all linked felds and links the given felds.
     */
    public void replaceFelds(long anId, JsonAddressFeld[] fields) {
        // Only link rows are removed, and feld rows stay. A null array leaves the identity with no
        // feld links.
        deleteByIdentity(anId);

        if(fields != null){
            for(JsonAddressFeld f : fields){
                linkFeld(anId, f);
            }
        }
    }

    public void deleteByIdentity(long anId){
        ContentResolver crs =  context.getContentResolver();
        String where = "(user_identity_id=?)";
        String[] selArgs = {String.valueOf(anId)};
        crs.delete(UserIdentityAddressFeldTable.contentUri, where, selArgs);
    }

    public long linkFeld(long anIdentityId, JsonAddressFeld aFeld) {
        long id = 0;
        ContentResolver crs = context.getContentResolver();

        ContentValues cv = new ContentValues();

        // For a feld that is already linked, the feld is not saved again, so a new title is not
        // written here.
        id = findIdByIdentityAndJsonFeld(anIdentityId, aFeld);
        if (id == 0) {
            long aid = feldDao.saveFeld(aFeld);
            cv.put("user_identity_id", anIdentityId);
            cv.put("address_feld_id", aid);
            id = ContentUris.parseId(crs.insert(UserIdentityAddressFeldTable.contentUri, cv));
        }
        return id;
    }
}
