package de.welsarex.epostapp.common.ui.filedialog;

import java.io.File;

public class FileFilters {
  /**
   * Compares the given file against the given filter.
   * 
   * @param file
   *          The file to check against the filter.
   * @param filter
   *          The filter to use.
   * @return Whether the file is accepted by the given filter.
   */
  public static boolean matches(File file, String filter) {
    // All permit all
    if (filter.compareTo("*.*") == 0) {
      // "*.*" accepts every file and directory.
      return true;
    }
    // Directorires shall always be permitted
    if (file.isDirectory()) {
      return true;
    }
    // File does not have a file ending, and is probably therefore not allowed
    int dotPos = file.getName().lastIndexOf('.');
    if (dotPos == -1) {
      return false;
    }
    // The extension keeps its dot and is lowercased, so filters must be lowercase with a dot:
    // "Report.PDF" matches ".pdf" but never ".PDF".
    String extension = file.getName().substring(dotPos).toLowerCase();
    if (extension.compareTo(filter) == 0) {
      return true;
    }
    return false;
  }
}
