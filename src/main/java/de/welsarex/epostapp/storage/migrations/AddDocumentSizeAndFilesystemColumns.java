/*
 * Adds three integer columns, size, filesystem_created and filesystem_modified, to the document
 * table when an upgrade crosses version 49. Each column is added with default 0, and then every
 * existing row is set to 0, so rows that existed before the step hold 0 in all three.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class AddDocumentSizeAndFilesystemColumns extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < 49 && 49 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        addSizeColumn(database);
        addFilesystemCreatedColumn(database);
        addFilesystemModifiedColumn(database);
    }

    private void addSizeColumn(final DatabaseWrapper database) {
        final String sizeColumn = "size";
        // Unlike the two filesystem columns below, size is not declared not null, so later inserts
        // may store null in it.
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s;", "epost_cache_safeservice_document", sizeColumn, "0"));
        database.execSql(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", sizeColumn, "0"));
    }

    private void addFilesystemCreatedColumn(final DatabaseWrapper database) {
        final String column = "filesystem_created";
        // SQLite only allows adding a not null column when a non-null default is given, so the
        // default 0 is needed here.
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", column, "0"));
        database.execSql(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", column, "0"));
    }

    private void addFilesystemModifiedColumn(final DatabaseWrapper database) {
        final String column = "filesystem_modified";
        database.execSql(String.format("ALTER TABLE %s ADD COLUMN %s integer default %s not null;", "epost_cache_safeservice_document", column, "0"));
        database.execSql(String.format("UPDATE %s SET %s = %s;", "epost_cache_safeservice_document", column, "0"));
    }
}
