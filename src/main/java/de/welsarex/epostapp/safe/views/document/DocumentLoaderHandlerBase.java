/*
 * Manages one document loader through the support LoaderManager of the held activity, using the id
 * ResultCodes.CODE_SEVEN in every LoaderManager call. createLoader builds the cursor loader for a
 * document path from the store, while startLoader, restartLoader and destroyLoader control its
 * lifecycle.
 */
package de.welsarex.epostapp.safe.views.document;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import de.welsarex.epostapp.common.app.ResultCodes;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.tools.CursorUtils;

public class DocumentLoaderHandlerBase {

  FragmentActivity activity;

  DocumentStore documentRepository;

  protected CursorUtils analytics;


  /**
   * While a load is running, it is cancelled and restarted. Otherwise the
   * loader is destroyed and created again. An IllegalStateException from the LoaderManager is
   * swallowed.
   */
  public void startLoader(LoaderManager.LoaderCallbacks callbacks) {
    final LoaderManager loaderManager = activity.getSupportLoaderManager();
    try {
      final Loader<Cursor> existingLoader = loaderManager.getLoader(ResultCodes.CODE_SEVEN);
      if (existingLoader != null && existingLoader.isStarted()) {
        // The running load is cancelled before restartLoader replaces it with a new one built from
        // the given callbacks.
        existingLoader.cancelLoad();
        loaderManager.restartLoader(ResultCodes.CODE_SEVEN, null, callbacks);
      } else {
        // Destroying first makes initLoader build a fresh loader, since initLoader would otherwise
        // reuse one already registered under this id.
        loaderManager.destroyLoader(ResultCodes.CODE_SEVEN);
        loaderManager.initLoader(ResultCodes.CODE_SEVEN, null, callbacks);
      }
    } catch (IllegalStateException ignored) {
      // Ignored
    }
  }

  public Loader<Cursor> createLoader(final String documentPath) {
    return documentRepository.createLoader(documentPath);
  }

  public void destroyLoader() {
    activity.getSupportLoaderManager().destroyLoader(ResultCodes.CODE_SEVEN);
  }

  public void restartLoader(LoaderManager.LoaderCallbacks callbacks) {
    activity.getSupportLoaderManager().restartLoader(ResultCodes.CODE_SEVEN, null, callbacks);
  }

}
