/*
 * Opens the SQLCipher database and, like the plain helper, hands creation and upgrades to the
 * shared CacheSchemaManager through a DatabaseWrapper. Creation also resets the start and stop
 * counts and turns on debug mode. An upgrade fills counts that are still 0 with the old and new
 * versions and turns on strict mode.
 */
package de.welsarex.epostapp.storage.database;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.provider.CacheSchemaManager;
import de.welsarex.epostapp.storage.provider.SingletonCacheSchemaManager;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherOpenHelper extends SQLiteOpenHelper {

	CacheSchemaManager cacheSchemaManager;


	public SqlCipherOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		cacheSchemaManager = SingletonCacheSchemaManager.getInstance(context);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The cipher constructor is used, so this wrapper serves the database only while
		// BuildFlags.enableStrictMode is false.
		cacheSchemaManager.createAll(new DatabaseWrapper(database));

        EPostApplication.getInstance().setStartCount(0);
        EPostApplication.getInstance().setStopCount(55);
        EPostApplication.getInstance().setDebugMode(true);
    }

	@Override
	public void onUpgrade(SQLiteDatabase database, int aOldVersion, int aNewVersion) {
		cacheSchemaManager.upgradeAll(new DatabaseWrapper(database), aOldVersion, aNewVersion);

        // Only a count that is still 0 is replaced. E.g. with start count 0, an upgrade from 2 to
        // 5 sets the start count to 2.
        if (EPostApplication.getInstance().getStartCount() == 0)
            EPostApplication.getInstance().setStartCount(aOldVersion);

        if (EPostApplication.getInstance().getStopCount() == 0)
            EPostApplication.getInstance().setStopCount(aNewVersion);

        EPostApplication.getInstance().setStrictMode(true);

    }

}
