/*
 * Keeps a Long preference as a long. get reads only an existing key, so the 0L fallback is not
 * reached that way, and set removes null before write unboxes.
 */
package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

public class LongPreference extends PreferenceValue<Long> {

    public LongPreference(SharedPreferences preferences, String key, Long defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected Long read() {
        return preferences.getLong(key, 0L);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Long value) {
        editor.putLong(key, value);
    }
}
