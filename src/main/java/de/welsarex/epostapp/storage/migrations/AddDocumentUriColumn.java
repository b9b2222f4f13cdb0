/*
 * Adds the nullable text column uri to the document table when an upgrade crosses schema version
 * 45.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class AddDocumentUriColumn extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        // Upgrading from 44 to 45 adds the column, while a database already at 45 or higher skips
        // it.
        if (oldVersion < 45 && 45 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        addUriColumn(database);
    }

    private void addUriColumn(final DatabaseWrapper database) {
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "uri"));
    }

}
