/*
 * Builds and migrates the cache schema by walking BaseCacheContentProvider.UriMatch. createAll
 * asks each table handler to create its table. upgradeAll first lets each table handler upgrade
 * itself, then runs a fixed list of migration objects. Every step gets the same database and the
 * same old and new version numbers.
 */
package de.welsarex.epostapp.storage.provider;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.migrations.AddDocumentBlobIdColumn;
import de.welsarex.epostapp.storage.migrations.AddDocumentPayStatusColumn;
import de.welsarex.epostapp.storage.migrations.AddDocumentSizeAndFilesystemColumns;
import de.welsarex.epostapp.storage.migrations.AddDocumentThumbnailColumns;
import de.welsarex.epostapp.storage.migrations.AddDocumentUriColumn;
import de.welsarex.epostapp.storage.migrations.CreateBankAccountTable;
import de.welsarex.epostapp.storage.migrations.CreateDocumentAndFolderTables;
import de.welsarex.epostapp.storage.migrations.DropLegacyCacheTables;
import de.welsarex.epostapp.storage.migrations.RebuildDocumentTable;
import de.welsarex.epostapp.storage.migrations.RebuildUserIdentityAndAddressTables;

public class CacheSchemaManager {

    public void createAll(DatabaseWrapper db) {
        for(BaseCacheContentProvider.UriMatch uWrapper:BaseCacheContentProvider.UriMatch.values()) {
            // prepareTable skips record entries, so each shared handler creates its table once.
            uWrapper.prepareTable(db);
        }
    }

    public void upgradeAll(DatabaseWrapper db, int oldVersion, int newVersion) {
        for(BaseCacheContentProvider.UriMatch uWrapper:BaseCacheContentProvider.UriMatch.values()) {
            uWrapper.upgradeTable(db, oldVersion, newVersion);
        }

        // schema migrations that are not handled by the per-URI table providers
        new CreateDocumentAndFolderTables().migrate(db, oldVersion, newVersion);

        // The migrations run one after another in the written order, after all per-table upgrades.
        // Putting a new one elsewhere changes which schema state it starts from.
        new AddDocumentUriColumn().migrate(db, oldVersion, newVersion);


        new AddDocumentBlobIdColumn().migrate(db, oldVersion, newVersion);

        new CreateBankAccountTable().migrate(db, oldVersion, newVersion);

        new AddDocumentPayStatusColumn().migrate(db, oldVersion, newVersion);

        new AddDocumentSizeAndFilesystemColumns().migrate(db, oldVersion, newVersion);

        new AddDocumentThumbnailColumns().migrate(db, oldVersion, newVersion);

        new DropLegacyCacheTables().migrate(db, oldVersion, newVersion);

        new RebuildDocumentTable().migrate(db, oldVersion, newVersion);

        new RebuildUserIdentityAndAddressTables().migrate(db,oldVersion,newVersion);
    }
}
