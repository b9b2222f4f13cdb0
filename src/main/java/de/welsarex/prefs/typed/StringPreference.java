/*
 * Keeps a String preference as it is. set turns null into removal, and read falls back to the
 * default just as get does when the key is absent.
 */
package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

public class StringPreference extends PreferenceValue<String> {

    public StringPreference(SharedPreferences preferences, String key, String defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected String read() {
        return preferences.getString(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String value) {
        editor.putString(key, value);
    }
}
