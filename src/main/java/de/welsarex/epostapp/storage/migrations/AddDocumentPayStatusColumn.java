/*
 * Adds the nullable integer column pay_status to the document table when an upgrade crosses schema
 * version 48.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class AddDocumentPayStatusColumn extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        // Upgrading from 47 to 48 or later runs the step, and starting at 48 or above skips it, so
        // the column is never added twice.
        if (oldVersion < 48 && 48 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        addPayStatusColumn(database);
    }

    private void addPayStatusColumn(final DatabaseWrapper database) {
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer;", "epost_cache_safeservice_document", "pay_status"));
    }

}
