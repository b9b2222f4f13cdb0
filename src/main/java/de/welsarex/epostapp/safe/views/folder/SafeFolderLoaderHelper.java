package de.welsarex.epostapp.safe.views.folder;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import de.welsarex.epostapp.common.constants.LoaderIds;
import de.welsarex.epostapp.storage.document.FolderStore;

public class SafeFolderLoaderHelper {

    FragmentActivity activity;
    FolderStore dataSource;

    public void startLoader(LoaderManager.LoaderCallbacks callbacks) {

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // There is only one folder loader per activity, keyed by SAFE_FOLDER_LOADER.
        Loader loader = loaderManager.getLoader(LoaderIds.SAFE_FOLDER_LOADER);
        // a running load is only cancelled, otherwise the loader is set up anew
        if (loader != null && loader.isStarted()) {
            loader.cancelLoad();
        } else {
            // Destroying first makes initLoader create a fresh loader with the given callbacks
            // instead of reusing an old one.
            loaderManager.destroyLoader(LoaderIds.SAFE_FOLDER_LOADER);
            loaderManager.initLoader(LoaderIds.SAFE_FOLDER_LOADER, null, callbacks);
        }
    }

    public Loader<Cursor> createLoader(String parentFolderId) {
        return dataSource.createChildLoader(parentFolderId);
    }

    public void destroyLoader3() {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        loaderManager.destroyLoader(LoaderIds.SAFE_FOLDER_LOADER);
    }

    public void restartLoader3(LoaderManager.LoaderCallbacks callbacks) {
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // restartLoader discards any existing loader with this id and starts a new one with the
        // given callbacks.
        loaderManager.restartLoader(LoaderIds.SAFE_FOLDER_LOADER, null, callbacks);
    }

}
