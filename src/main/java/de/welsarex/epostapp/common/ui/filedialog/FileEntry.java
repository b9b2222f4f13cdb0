package de.welsarex.epostapp.common.ui.filedialog;

/**
 * Natural order is parent entry, then directories, then files, each group by name; the file dialog
 * sorts its list with this.
 */
public class FileEntry implements Comparable {

  /** The name of the file */
  private final String name;

  /**
   * The type of file.. A file could be a .. (parent dir), a directory or a
   * regular file.
   */
  private final int type;

  /**
   * Compares the object with the supplied object with regard to the natural
   * ordering of the FileEntry objects.
   * 
   * @param o
   *          The FileEntry to compare with.
   */
  public int compareTo(Object o) {
    // Comparing against anything other than a FileEntry throws ClassCastException.
    FileEntry file = (FileEntry) o;
    return compareEntries(file);
  }


  /**
   * Constructs a new FileEntry object.
   * 
   * @param name
   *          The name of the entry.
   * @param type
   *          The type of the entry. Must be TYPE_PARENT, TYPE_DIR or TYPE_FILE.
   */
  public FileEntry(String name, int type) {
    // Only the three known types pass, so the ordering and the icon choice never see another
    // value.
    if (type != FileEntryAdapter.TYPE_PARENT && type != FileEntryAdapter.TYPE_DIR
        && type != FileEntryAdapter.TYPE_FILE)
      throw new IllegalArgumentException("Illegel type of file");
    this.name = name;
    this.type = type;
  }

  /**
   * Compares two FileEntry objects in the natural ordering...
   * 
   * The ordering is based on the type of the object (in the order parent, dir,
   * file) then alphabetically.
   * 
   * @param file
   *          The object to compare with.
   */
  public int compareEntries(FileEntry file) {
    if (type != file.type) { // Not the same type-ish
      // Types are 0, 1 and 2, so the difference ranks the groups, e.g. a directory against a file
      // gives 1 - 2 = -1.
      return type - file.type;

    } else {
      // Names compare case-sensitively, so "Zeta" sorts before "alpha".
      return name.compareTo(file.name);
    }
  }

  /**
   * @return returns the name of the file
   */
  public String getName() {
    return name;
  }

  /**
   * @return returns the type of the file
   */
  public int getType() {
    return type;
  }
}
