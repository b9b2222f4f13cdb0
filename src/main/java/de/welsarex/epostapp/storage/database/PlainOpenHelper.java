/*
 * Opens the unencrypted database and hands schema creation and upgrades to the shared
 * CacheSchemaManager, passing the database wrapped in a DatabaseWrapper. Both callbacks also
 * record start and stop counts on the application instance.
 */
package de.welsarex.epostapp.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.provider.CacheSchemaManager;
import de.welsarex.epostapp.storage.provider.SingletonCacheSchemaManager;

public class PlainOpenHelper extends SQLiteOpenHelper {

	CacheSchemaManager cacheSchemaManager;


	/**
	 * usually you should pass the application context as "context" param
	 */
	public PlainOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		// Assigning the manager after super is in time, because SQLiteOpenHelper runs onCreate or
		// onUpgrade only when the database is first opened.
		cacheSchemaManager = SingletonCacheSchemaManager.getInstance(context);
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		// The plain constructor is used, so this wrapper serves the database only while
		// BuildFlags.enableStrictMode is set.
		cacheSchemaManager.createAll(new DatabaseWrapper(database));

        EPostApplication.getInstance().setStartCount(0);
        EPostApplication.getInstance().setStopCount(55);
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		cacheSchemaManager.upgradeAll(new DatabaseWrapper(database), oldVersion, newVersion);


        // Counts that are already set are kept, and only a count of 0 takes the version. E.g. an
        // upgrade from 3 to 4 with both counts 0 sets start 3 and stop 4.
        if (EPostApplication.getInstance().getStartCount() == 0)
            EPostApplication.getInstance().setStartCount(oldVersion);

        if (EPostApplication.getInstance().getStopCount() == 0)
            EPostApplication.getInstance().setStopCount(newVersion);
	}

}
