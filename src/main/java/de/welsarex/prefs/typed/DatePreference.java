/*
 * Keeps a Date preference as a long of epoch milliseconds. read is reached through get only once
 * contains found the key, and set routes null to remove, so write never sees null.
 */
package de.welsarex.prefs.typed;

import android.content.SharedPreferences;

import de.welsarex.prefs.value.PreferenceValue;

import java.util.Date;

/**
 * Stored as milliseconds since the epoch.
 */
public class DatePreference extends PreferenceValue<Date> {

    public DatePreference(SharedPreferences preferences, String key, Date defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    protected Date read() {
        return new Date(preferences.getLong(key, 0L));
    }

    @Override
    protected void write(SharedPreferences.Editor editor, Date value) {
        editor.putLong(key, value.getTime());
    }
}
