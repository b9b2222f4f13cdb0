/*
 * Null and zero-length strings count as empty, while whitespace-only strings do not.
 */
package de.welsarex.prefs2;

public class StringChecks {
    public static boolean isNullOrEmpty(String source) {
        return source == null || source.isEmpty();
    }
}
