/*
 * Two modes, SAVE and LOAD, that set how the file selector dialog behaves.
 */
package de.welsarex.epostapp.common.ui.filedialog;

public enum DialogMode {
  SAVE, LOAD;
}
