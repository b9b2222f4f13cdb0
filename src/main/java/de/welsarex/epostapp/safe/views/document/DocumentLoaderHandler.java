/*
 * Builds a DocumentLoaderHandlerBase for a given Context by filling in its cursor utility and
 * document store from that Context. The activity field is set only when the Context is a
 * FragmentActivity; otherwise a warning is logged and it stays null, so the loader methods, which
 * all call activity.getSupportLoaderManager, need a FragmentActivity.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.tools.SharedCursorUtils;

public final class DocumentLoaderHandler extends DocumentLoaderHandlerBase {

  private Context context;

  private DocumentLoaderHandler(Context context) {
    this.context = context;
    initDependencies();
  }

  public static DocumentLoaderHandler create(Context context) {
    return new DocumentLoaderHandler(context);
  }

  private void initDependencies() {
    analytics = SharedCursorUtils.getInstance(context);
    documentRepository = ContextDocumentStore.create(context);
    if (context instanceof FragmentActivity) { activity = (FragmentActivity) context;
    } else { Log.w("SafeDocumentLoaderHandl", "Due to Context class " + context.getClass().getSimpleName()+", the @RootContext FragmentActivity won't be populated"); }
  }
}
