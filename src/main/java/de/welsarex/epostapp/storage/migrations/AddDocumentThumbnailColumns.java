/*
 * Adds thumbnail_uri, thumbnail_supported, thumbnail_loading and sha256 to the document table when
 * an upgrade crosses version 50, then lowers every stored filesystem_modified by one. The two text
 * columns start null, and the two integer flags are not null with default 0.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class AddDocumentThumbnailColumns extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < 50 && 50 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        // The call order fixes where these columns sit in the table, and the version 54 rebuild
        // copies rows by position with SELECT *, so its temp table lists these four in this order.
        addThumbnailUriColumn(database);
        addThumbnailSupportedColumn(database);
        addThumbnailLoadingColumn(database);
        addSha256Column(database);
        resetFilesystemModified(database);
    }

    private void addThumbnailSupportedColumn(final DatabaseWrapper database) {
        final String column = "thumbnail_supported";
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", column, "0"));
    }

    private void addThumbnailUriColumn(final DatabaseWrapper database) {
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "thumbnail_uri"));
    }

    private void addThumbnailLoadingColumn(final DatabaseWrapper database) {
        final String column = "thumbnail_loading";
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", column, "0"));
    }

    // Decrements every document's filesystem_modified value by one
    private void resetFilesystemModified(final DatabaseWrapper database) {
        final String column = "filesystem_modified";
        // A row left at 0 by the version 49 step becomes -1, and one holding 1700 becomes 1699;
        // there is no WHERE clause, so every row changes.
        database.execSql(String.format("UPDATE %s SET %s = %s - 1", "epost_cache_safeservice_document", column, column));
    }

    private void addSha256Column(final DatabaseWrapper database) {
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s text;", "epost_cache_safeservice_document", "sha256"));
    }
}
