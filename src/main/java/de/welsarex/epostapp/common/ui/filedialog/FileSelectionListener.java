package de.welsarex.epostapp.common.ui.filedialog;

public interface FileSelectionListener {
  /**
   * Fired every time a file has been selected by the user.
   * 
   * @param path
   *          The path of the file which was selected by the user.
   */
  public void onFileSelected(String path);
}
