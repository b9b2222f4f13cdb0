/*
 * Adds the nullable text column blob_id to the document table when a database upgrade crosses
 * schema version 46.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class AddDocumentBlobIdColumn extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        // Runs only when 46 lies in (oldVersion, newVersion]: upgrading 45 to 50 adds the column,
        // while starting at 46 skips it.
        if (oldVersion < 46 && 46 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        addBlobIdColumn(database);
    }

    private void addBlobIdColumn(final DatabaseWrapper database) {
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "blob_id"));
    }

}
