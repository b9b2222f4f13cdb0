/*
 * Creates the bank account table when an upgrade crosses version 47; the version 54 rebuild step
 * drops it again with DROP TABLE IF EXISTS.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public class CreateBankAccountTable extends SchemaMigrationStep {

    public void migrate(final DatabaseWrapper database, final int oldVersion, final int newVersion) {
        if (oldVersion < 47 && 47 <= newVersion) {
            upgrade(database);
        }
    }

    @Override
    void upgrade(DatabaseWrapper database) {
        createBankAccountTable(database);
    }


    private void createBankAccountTable(final DatabaseWrapper database) {
        // Every column except bank_name is not null, so inserts must supply the uid, holder, IBAN
        // and BIC.
        database.execSql("create table epost_cache_safeservice_bankaccount(_id INTEGER PRIMARY KEY AUTOINCREMENT,bank_account_uid text not null,account_holder text not null,iban text not null,bic text not null,bank_name text);");
    }
}
