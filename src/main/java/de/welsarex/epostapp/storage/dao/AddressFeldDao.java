/*
 * Stores structured postal address parts ("felds") and finds them again by exact match on nine
 * columns: company, first and last name, city, zip code, street, house number, post office box and
 * add-on. saveFields looks the row up by those nine values, then inserts a new row or, when one
 * exists, updates only its title, since title is not part of the match. The JSON variants unpack a
 * JsonAddressFeld into these values and call the field-based methods. An id of 0 means not found.
 */
package de.welsarex.epostapp.storage.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.rest.mailbox.json.JsonAddressFeld;
import de.welsarex.epostapp.storage.provider.address.AddressFeldTable;
import de.welsarex.tools.CursorUtils;

public class AddressFeldDao {

    private static final Logs.Logger log = Logs.getLog(AddressFeldDao.class);

    Context context;

    CursorUtils cursorUtil;

    ContentResolver contentResolver;

    /**
     * Must run after context is set and before any lookup or save, because those use the cached
     * resolver.
     */
    protected void initContentResolver() {
        contentResolver = context.getContentResolver();
    }

    /**
     * Every argument must equal its column exactly. With several matches, the first row by
     * last_name, then first_name, wins. Any exception is logged and gives 0.
     */
    public long findIdByFields(String company, String firstName, String lastName, String city, String zipCode, String streetName, String houseNumber,
                               String postOfficeBox, String addressAddOn) {
        long result = 0;

        Cursor cur = null;
        try {
            String[] sa = {company, firstName, lastName, city, zipCode, streetName, houseNumber, postOfficeBox, addressAddOn};
            String[] cs = {"_id"};
            cur = contentResolver.query(AddressFeldTable.contentUri, cs,
                    "(company=?) AND (first_name=?) AND (last_name=?) AND (city=?) AND (zip_code=?) AND (street_name=?) AND (house_number=?) AND (post_office_box=?) AND (address_add_on=?)", sa, "last_name,first_name");

            if (cur.moveToFirst()) {
                result = cur.getLong(0);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        } finally {
            cursorUtil.closeQuietly(cur);
        }
        return result;
    }

    public long findIdByFeld(JsonAddressFeld aFeld){
        return findIdByFields(
                aFeld.getCompany(),
                aFeld.getFirstName(),
                aFeld.getLastName(),
                aFeld.getCity(),
                aFeld.getZipCode(),
                aFeld.getStreetName(),
                aFeld.getHouseNumber(),
                aFeld.getPostOfficeBox(),
                aFeld.getAddressAddOn()
        );

    }


    public long saveFields(String company, String firstName, String lastName, String city, String zipCode, String streetName, String houseNumber,
                           String postOfficeBox, String addressAddOn, String title) {
        ContentValues cv = new ContentValues();
        long id = findIdByFields(company, firstName, lastName,  city, zipCode,  streetName,  houseNumber,
                postOfficeBox,  addressAddOn);

        // Key columns go in only for a new row. E.g. saving the same nine values again with a new
        // title finds the existing id and updates just title.
        if (id == 0) {
            cv.put("company", company);
            cv.put("first_name", firstName);
            cv.put("last_name", lastName);
            cv.put("city", city);
            cv.put("zip_code", zipCode);
            cv.put("street_name", streetName);
            cv.put("house_number", houseNumber);
            cv.put("post_office_box", postOfficeBox);
            cv.put("address_add_on", addressAddOn);
        }
        cv.put("title", title);

        if (id == 0) {
            id = ContentUris.parseId(contentResolver.insert(AddressFeldTable.contentUri, cv));
        } else {
            String[] sa = {String.valueOf(id)};
            contentResolver.update(AddressFeldTable.contentUri, cv, "_id=?", sa);
        }
        return id;
    }

    public long saveFeld(JsonAddressFeld feld) {
        return saveFields(
                feld.getCompany(),
                feld.getFirstName(),
                feld.getLastName(),
                feld.getCity(),
                feld.getZipCode(),
                feld.getStreetName(),
                feld.getHouseNumber(),
                feld.getPostOfficeBox(),
                feld.getAddressAddOn(),
                feld.getTitle()
        );
    }



}
