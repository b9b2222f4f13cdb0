/*
 * Returns the default SharedPreferences for the package-private context field, which a subclass
 * must set before getSharedPreferences is called.
 */
package de.welsarex.prefs2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ContextPreferences
{
    Context context;

    public SharedPreferences getSharedPreferences()
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
