package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

public class BooleanPreference extends PreferenceValue<Boolean> {

    public BooleanPreference(SharedPreferences preferences, String key, Boolean defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected Boolean read() {
        return preferences.getBoolean(key, false);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Boolean value) {
        editor.putBoolean(key, value);
    }
}
