/*
 * Builds a CacheController whose prefs is ready on return, by setting the inherited context and
 * then calling init.
 */
package de.welsarex.epostapp.common.ui.scrollposition;

import android.content.Context;

public final class CacheControllerFactory extends CacheController {

  private Context appContext;

  private CacheControllerFactory(Context appContext) {
    this.appContext = appContext;
    setup();
  }

  public static CacheControllerFactory create(Context appContext) {
    return new CacheControllerFactory(appContext);
  }

  private void setup() {
    // This assignment must come first, because init reads context.
    context = appContext;
    super.init();
  }

}
