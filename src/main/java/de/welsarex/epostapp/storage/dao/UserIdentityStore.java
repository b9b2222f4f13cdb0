/*
 * Reads and writes the stored user identity through the content resolver. It treats the first row
 * of the identity table, ordered by last name and then first name, as the user. saveIdentity
 * updates that row, or inserts one when getUserId yields 0, and then passes the row id to the
 * address DAOs to replace the linked address lists. getPrimaryAddress chains the same id through
 * the link DAO and then the address DAO. The package-visible fields must be filled by a subclass
 * before any method runs.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityTable;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.tools.CursorUtils;

public class UserIdentityStore {

	private static final Logs.Log2 log = Logs.getLog(UserIdentityStore.class);
	
	Context context;
	IdentityAddressFeldDao postalAddressStore;
	IdentityAddressDao epbAddressStore;
	AddressDao documentStore;
	CursorUtils cursorUtils;

	public String getUserName() {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		String name = null;
		try {
			cursor = resolver.query(UserIdentityTable.contentUri2, new String[] {"firstname", "lastname"}, null, null, "lastname,firstname");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Joins first and last name with one space; a null column becomes the text "null"
				// in the result.
				name = cursor.getString(0) + " " + cursor.getString(1);
				return name;
			}
		} finally {
			cursorUtils.closeQuietly(cursor);
		}
		return null;
	}
	
    public String getPrimaryAddress() {
		
		long userId = getUserId();
		
		long primaryAddressId = epbAddressStore.getAddressIdByLink(userId);
		
		return documentStore.getEpostAddress(primaryAddressId);
	}
    
	public long getUserId() {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		// Zero doubles as the not-found value, both when no row exists and when the query throws,
		// because the exception is logged and swallowed.
		long userId = 0;
		try {
			cursor = resolver.query(UserIdentityTable.contentUri2, new String[] {"_id"}, null, null,
					"lastname,firstname");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				userId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		} catch (Exception ex){
			log.error2(ex.getMessage(), ex);
		} finally {
			cursorUtils.closeQuietly(cursor);
		}
		return userId;
	}

	public void saveIdentity(final JsonUserIdentity identity) {

		final ContentResolver resolver = context.getContentResolver();

		ContentValues insertKeys = new ContentValues();

		long userId = getUserId();

		insertKeys.put("firstname", identity.getFirstName());
		insertKeys.put("lastname", identity.getLastName());
		
		// A zero id means there is no identity row yet, so one is inserted and its id is parsed
		// from the returned URI.
		if (userId == 0) {
			Uri userIdentityUri = resolver.insert(UserIdentityTable.contentUri2, insertKeys);
			userId = ContentUris.parseId(userIdentityUri);
		} else {
			resolver.update(UserIdentityTable.contentUri2, insertKeys, "_id=?", new String[] {
					String.valueOf(userId)
			});
		}

		// Runs after the upsert so that both address lists are keyed by the id of a row that now
		// exists.
		postalAddressStore.replaceFelds(userId, identity.getPostalAddresses());
		epbAddressStore.replaceAddresses(userId, identity.getEpbAddresses());
		
	}

}
