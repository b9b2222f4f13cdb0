/*
 * Keeps an enum preference as the constant's name and turns the name back into a constant through
 * the class object given to the constructor.
 */
package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

/**
 * Stored as the constant's name.
 */
public class EnumPreference<E extends Enum<E>> extends PreferenceValue<E> {

    private final Class<E> type;

    public EnumPreference(SharedPreferences preferences, String key, E defaultValue, Class<E> type) {
        super(preferences, key, defaultValue);
        this.type = type;
    }

    @Override
    protected E read() {
        // get calls this only when the key exists; a stored name that no constant has makes
        // Enum.valueOf throw IllegalArgumentException.
        return Enum.valueOf(type, preferences.getString(key, null));
    }

    @Override
    protected void write(SharedPreferences.Editor editor, E value) {
        editor.putString(key, value.name());
    }
}
