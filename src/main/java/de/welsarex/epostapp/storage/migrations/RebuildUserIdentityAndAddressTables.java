/*
 * Rebuilds the user identity and address tables when an upgrade crosses version 55, keeping their
 * rows and _id values. Each rebuild copies the table into a temp table, drops it, creates it
 * again, copies the rows back and drops the temp table. The SQL strings are built once, as static
 * constants, from the table and column names.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class RebuildUserIdentityAndAddressTables extends SchemaMigrationStep {

    /**
     * migrate runs upgrade only when oldVersion < 55 <= newVersion, so 54 to 55 runs it but 55 to
     * 56 does not.
     */
    private final int VERSION = 55;

    /**
     * The temp table has the same defaults as the final table: both name columns are nullable and
     * default to an empty string.
     */
    private static final String createUserIdentityTempSql = String.format("create temp table epost_cache_user_identiy_temp (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text null default '', %s text null default '');", "_id", "lastname", "firstname");

    /**
     * The %s_temp pattern appends _temp to the table name, giving epost_cache_user_identiy_temp,
     * the table created by the statement above.
     */
    private static final String copyUserIdentitySql = String.format("INSERT INTO %s_temp SELECT %s, %s, %s FROM %s;", "epost_cache_user_identiy", "_id", "lastname", "firstname", "epost_cache_user_identiy");

    /**
     * All ten address fields are text not null, so copying fails if any existing row holds null in
     * one of them.
     */
    private static final String createAddressTempSql = String.format("create temp table epost_cache_address_felder_temp (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null );", "_id", "city", "zip_code", "post_office_box", "company", "title", "first_name", "last_name", "street_name", "house_number", "address_add_on");

    private static final String copyAddressSql = String.format("INSERT INTO %s_temp SELECT %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s FROM %s;", "epost_cache_address_felder", "_id", "city", "zip_code", "post_office_box", "company", "title", "first_name", "last_name", "street_name", "house_number", "address_add_on", "epost_cache_address_felder");

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < VERSION && VERSION <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        rebuildUserIdentityTable(database);
        rebuildAddressTable(database);
    }

    private void rebuildUserIdentityTable(final DatabaseWrapper database) {
        // create temp table
        database.execSql(createUserIdentityTempSql);
        // copy and drop
        database.execSql(copyUserIdentitySql);
        database.execSql("DROP TABLE epost_cache_user_identiy;");
        // create new table
        database.execSql("create table epost_cache_user_identiy(_id INTEGER PRIMARY KEY AUTOINCREMENT,lastname text null default '',firstname text null default '');");
        // restore and drop tmp table
        database.execSql("INSERT INTO epost_cache_user_identiy SELECT * FROM epost_cache_user_identiy_temp;");
        database.execSql("DROP TABLE epost_cache_user_identiy_temp; ");
    }

    private void rebuildAddressTable(final DatabaseWrapper database) {
        // create temp table
        database.execSql(createAddressTempSql);
        // copy and drop
        database.execSql(copyAddressSql);
        database.execSql("DROP TABLE epost_cache_address_felder;");
        // create new table
        database.execSql("create table epost_cache_address_felder(_id INTEGER PRIMARY KEY AUTOINCREMENT,city text not null,zip_code text not null,post_office_box text not null,company text not null,title text not null,first_name text not null,last_name text not null,street_name text not null,house_number text not null,address_add_on text not null);");
        // restore and drop tmp table
        database.execSql("INSERT INTO epost_cache_address_felder SELECT * FROM epost_cache_address_felder_temp;");
        database.execSql("DROP TABLE epost_cache_address_felder_temp; ");
    }
}
