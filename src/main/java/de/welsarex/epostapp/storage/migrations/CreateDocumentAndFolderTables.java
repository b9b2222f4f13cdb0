/*
 * Creates the folder and document tables when an upgrade crosses version 44. Later steps add
 * columns to the document table created here and finally rebuild it at version 54.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class CreateDocumentAndFolderTables extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < 44 && 44 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        createFolderTable(database);
        createDocumentTable(database);
    }

    private void createDocumentTable(final DatabaseWrapper database) {
        // folder_id is a plain integer with no foreign key, so nothing in the schema ties a
        // document to an existing folder row.
        database.execSql("create table epost_cache_safeservice_document(_id INTEGER PRIMARY KEY AUTOINCREMENT,document_uid text not null,folder_id integer not null,name text not null,content_type text not null);");
    }

    private void createFolderTable(final DatabaseWrapper database) {
        // The parent columns are nullable, so a root folder can have neither a parent id nor a
        // parent uid; nested_set_level defaults to 0.
        database.execSql("create table epost_cache_safeservice_folder(_id INTEGER PRIMARY KEY AUTOINCREMENT,parent_folder_id integer,parent_folder_uid text,folder_uid text not null,info_name text not null,nested_set_level integer default 0 not null);");
    }
}
