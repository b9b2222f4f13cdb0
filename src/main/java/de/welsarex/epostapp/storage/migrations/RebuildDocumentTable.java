/*
 * Recreates the document table without the pay_status column when an upgrade crosses version 54,
 * then drops the bank account table. Rows move through a temp table: copy out, drop the old table,
 * create the new one, copy back, drop the temp table. The copy must come before the drop, or the
 * rows would be lost.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class RebuildDocumentTable extends SchemaMigrationStep {

    /**
     * This is the schema version the step belongs to; migrate checks it against both bounds, so 53
     * to 54 runs the step and 54 to 55 does not.
     */
    private final int VERSION = 54;

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < VERSION && VERSION <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        rebuildDocumentTable(database);
        dropBankAccountTable(database);
    }

    private void rebuildDocumentTable(final DatabaseWrapper database) {
        // The temp columns follow the order in which versions 44 to 50 added them, because the
        // next statement's SELECT * copies by position, not by name.
        database.execSql("CREATE TEMP TABLE epost_cache_safeservice_document_temp(_id INTEGER, document_uid TEXT, folder_id INTEGER, name TEXT, content_type TEXT, uri TEXT, blob_id TEXT, pay_status INTEGER, size INTEGER, filesystem_created INTEGER, filesystem_modified INTEGER, thumbnail_uri TEXT, thumbnail_supported INTEGER, thumbnail_loading INTEGER, sha256 TEXT);");

        // copy and drop
        database.execSql("INSERT INTO epost_cache_safeservice_document_temp SELECT * FROM epost_cache_safeservice_document;");
        database.execSql("DROP TABLE epost_cache_safeservice_document;");
        // create new table
        database.execSql("create table epost_cache_safeservice_document(_id INTEGER PRIMARY KEY AUTOINCREMENT,document_uid text not null,folder_id integer not null,name text not null,content_type text not null,uri text,blob_id text,size integer default 0,filesystem_created integer default 0 not null,filesystem_modified integer default 0 not null,thumbnail_uri text,thumbnail_supported integer default 0 not null,thumbnail_loading integer default 0 not null,sha256 text);");
        // restore and drop tmp table
        database.execSql("INSERT INTO epost_cache_safeservice_document SELECT _id, document_uid, folder_id, name, content_type, uri, blob_id, size, filesystem_created, filesystem_modified, thumbnail_uri, thumbnail_supported, thumbnail_loading, sha256 FROM epost_cache_safeservice_document_temp;");
        database.execSql("DROP TABLE epost_cache_safeservice_document_temp; ");
    }

    private void dropBankAccountTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_safeservice_bankaccount");
    }
}
