/*
 * Keeps an Integer preference as an int. get calls read only when the key exists, so the 0
 * fallback is not reached that way, and set removes null before write unboxes.
 */
package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

public class IntegerPreference extends PreferenceValue<Integer> {

    public IntegerPreference(SharedPreferences preferences, String key, Integer defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected Integer read() {
        return preferences.getInt(key, 0);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Integer value) {
        editor.putInt(key, value);
    }
}
