/*
 * Manages the single folder loader of an activity's LoaderManager under the id
 * ResultCodes.CODE_SIX. It also builds the child-folder cursor loader through the folder store.
 * startLoader chooses between restarting a loader that has started and recreating it from scratch.
 * The other two methods destroy or restart it directly. The activity and dataSource fields must be
 * filled before any method is called.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import de.welsarex.epostapp.common.app.ResultCodes;
import de.welsarex.epostapp.storage.document.FolderStore;

public class SafeFolderLoaderHelper {

    /**
     * Both fields are filled from outside, and any method that reaches the LoaderManager needs
     * activity to be set.
     */
    FragmentActivity activity;
    FolderStore dataSource;

    public void startLoader(LoaderManager.LoaderCallbacks callbacks) {

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // There is only one folder loader per activity, keyed by ResultCodes.CODE_SIX.
        Loader loader = loaderManager.getLoader(ResultCodes.CODE_SIX);
        // a running load is cancelled and restarted, otherwise the loader is set up anew
        if (loader != null && loader.isStarted()) {
            loader.cancelLoad();
            loaderManager.restartLoader(ResultCodes.CODE_SIX, null, callbacks);
        } else {
            // Destroying before init ensures initLoader builds a new loader with these callbacks
            // instead of reusing a stopped one under the same id.
            loaderManager.destroyLoader(ResultCodes.CODE_SIX);
            loaderManager.initLoader(ResultCodes.CODE_SIX, null, callbacks);
        }
    }

    public Loader<Cursor> createLoader(String parentFolderId) {
        // Builds a loader for the children of the given folder without registering it with any
        // LoaderManager.
        return dataSource.createChildLoader(parentFolderId);
    }

    /**
     * Removes the folder loader; calling startLoader afterwards takes the init path.
     */
    public void destroyLoader3() {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        loaderManager.destroyLoader(ResultCodes.CODE_SIX);
    }

    /**
     * Restarts unconditionally, with no check that a loader is running, so any existing data under
     * the id is discarded.
     */
    public void restartLoader3(LoaderManager.LoaderCallbacks callbacks) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        loaderManager.restartLoader(ResultCodes.CODE_SIX, null, callbacks);
    }

}
