/*
 * ProgressDialogHelper made through a factory that stores a Context; init is empty, so creating
 * one only records that context.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

import android.content.Context;

public final class ContextProgressHelper extends ProgressDialogHelper {
  private Context context;

  private ContextProgressHelper(Context context) {
    this.context = context;
    init();
  }

  public static ContextProgressHelper create(Context context) {
    return new ContextProgressHelper(context);
  }

  private void init() {
  }

}
