/*
 * Creates a DocumentPopupMenuHelper whose context field is set from the given Context, which show
 * needs to build its PopupMenu.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;

public final class DocumentPopupMenuInjector extends DocumentPopupMenuHelper {

  private Context rootContext;

  private DocumentPopupMenuInjector(Context context) {
    this.rootContext = context;
    initDependencies();
  }

  public static DocumentPopupMenuInjector create(Context context) {
    return new DocumentPopupMenuInjector(context);
  }

  private void initDependencies() {
    this.context = rootContext;
  }
}
