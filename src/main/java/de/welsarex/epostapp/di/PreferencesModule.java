/*
 * Supplies SharedPreferences by passing the given context to PreferencesManager.getInstance.
 */
package de.welsarex.epostapp.di;

import android.content.Context;
import android.content.SharedPreferences;

import de.welsarex.prefs.PreferencesManager;

public abstract class PreferencesModule {

    public static SharedPreferences provideSharedPreferences(@javax.annotation.Nonnull Context context) {
        return PreferencesManager.getInstance(context);
    }

}
