package de.welsarex.epostapp.util2;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;

/**
 * Runs a batch of cache writes as one database transaction on the cache database:
 * clearStorage() begins it, reloadStorage() marks it successful and saveStorage() ends (commits)
 * it. Without reloadStorage() the transaction is rolled back by saveStorage().
 */
public class StorageHelper {

    private DatabaseWrapper database() {
        return EPostApplication.getInstance().getStorageProvider().getDatabase();
    }

    public void clearStorage() {
        database().beginTransaction();
    }

    public void reloadStorage() {
        database().setTransactionSuccessful();
    }

    public void saveStorage() {
        database().endTransaction();
    }
}
