/*
 * Stores list scroll positions per identifier in a private shared-preferences file named "scroll",
 * each as two integer entries: first visible position and pixel offset. init must run after the
 * context field is set and before any other call, since every method uses prefs. Keys are the
 * prefix, an underscore, a part name and the identifier.
 */
package de.welsarex.epostapp.common.ui.scrollposition;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.prefs.typed.IntegerPreference;

public class CacheController {

  Context context;
  SharedPreferences prefs;

  /**
   * Plain holder that loadPosition fills from the two stored entries.
   */
  public static class SavedPosition {
    int listPosition;
    int scrollOffset;
  }

  Logs.Logger logger = Logs.getLog(getClass());

  public void init() {
    prefs = context.getSharedPreferences("scroll", Context.MODE_PRIVATE);
  }

  private static String keyPrefix = "b";
  private static String positionKeyPart = "PREF_ITEM_LIST_POSITION";
  private static String offsetKeyPart = "PREF_ITEM_SCROLL_OFFSET";

  // --- methods ---

  public void savePosition(String identifier, int elementPosition, int elementOffset) {
    logger.debug("save [" + identifier + "] list position on " + elementPosition);
    checkIdentifier(identifier);
    // Example key: identifier "inbox" gives "b_PREF_ITEM_LIST_POSITIONinbox", with no separator
    // before the identifier.
    new IntegerPreference(prefs, keyPrefix + "_" + positionKeyPart + identifier, 0).set(elementPosition);
    new IntegerPreference(prefs, keyPrefix + "_" + offsetKeyPart + identifier, 0).set(elementOffset);
  }

  public SavedPosition loadPosition(String identifier) {
    checkIdentifier(identifier);
    SavedPosition savedPosition = new SavedPosition();
    // The 0 passed here is the same third argument used when saving and removing.
    savedPosition.listPosition =
        (Integer) new IntegerPreference(prefs, keyPrefix + "_" + positionKeyPart + identifier, 0).get();
    savedPosition.scrollOffset =
        (Integer) new IntegerPreference(prefs, keyPrefix + "_" + offsetKeyPart + identifier, 0).get();
    return savedPosition;
  }

  public void clearAll() {
    // Clears every entry in the "scroll" file, for all identifiers at once.
    prefs.edit().clear().commit();
  }

  private void checkIdentifier(String identifier) {
    if (Strings.isNullOrEmpty(identifier)) {
      throw new IllegalArgumentException("Null or empty identifier not allowed");
    }
  }

  /**
   * Deletes both entries of one identifier; others stay untouched.
   */
  public void removePosition(String identifier) {
    checkIdentifier(identifier);
    new IntegerPreference(prefs, keyPrefix + "_" + positionKeyPart + identifier, 0).remove();
    new IntegerPreference(prefs, keyPrefix + "_" + offsetKeyPart + identifier, 0).remove();
  }

}
