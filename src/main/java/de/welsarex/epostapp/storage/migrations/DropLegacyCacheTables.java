/*
 * Removes six older cache tables, for letters, letter types, folders, recipients, printed
 * recipients and attachments, when an upgrade crosses version 53. Each statement uses DROP TABLE
 * IF EXISTS, so a database lacking any of them still migrates without error. None is recreated, so
 * their rows are discarded.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class DropLegacyCacheTables extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        // Crossing 53, for example upgrading from 52 to 55, runs the drops; starting at 53 or
        // later skips them.
        if (oldVersion < 53 && 53 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(final DatabaseWrapper database) {
        dropLegacyTables(database);
    }

    /**
     * The epost_cache_folder dropped here is separate from epost_cache_safeservice_folder created
     * at version 44, which stays.
     */
    private void dropLegacyTables(final DatabaseWrapper database) {
        dropLetterTable(database);
        dropLetterTypeTable(database);
        dropFolderTable(database);
        dropRecipientTable(database);
        dropRecipientPrintedTable(database);
        dropAttachmentTable(database);
    }

    private void dropAttachmentTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_attachment");
    }

    private void dropRecipientPrintedTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_recipient_printed");
    }

    private void dropRecipientTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_recipient");
    }

    private void dropLetterTypeTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_letter_type");
    }

    private void dropFolderTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_folder");
    }

    private void dropLetterTable(final DatabaseWrapper database) {
        database.execSql("DROP TABLE IF EXISTS epost_cache_letter");
    }
}
