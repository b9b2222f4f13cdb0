package de.welsarex.prefs.value;

import android.content.SharedPreferences;

/**
 * One typed entry of a SharedPreferences. get returns the default while nothing is stored; set
 * and put write at once (commit), and setting null removes the entry.
 */
public abstract class PreferenceValue<T> {

    protected final SharedPreferences preferences;
    protected final String key;
    protected final T defaultValue;

    protected PreferenceValue(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T get() {
        // Whether the key exists decides, so subclasses' read fallbacks stay unused.
        return preferences.contains(key) ? read() : defaultValue;
    }

    public void set(T value) {
        if (value == null) {
            remove();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        write(editor, value);
        // commit blocks the calling thread until the value is stored.
        editor.commit();
    }

    /**
     * Same as set, including removal of the entry on null.
     */
    public void put(T value) {
        set(value);
    }

    public void remove() {
        preferences.edit().remove(key).commit();
    }

    protected abstract T read();

    protected abstract void write(SharedPreferences.Editor editor, T value);
}
