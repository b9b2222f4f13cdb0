package de.welsarex.epostapp.common.preferences;

import android.content.SharedPreferences;

public final class PreferenceStoreInjector implements a.b_2<PreferenceStore> {


    /**
     * Sets the SharedPreferences that init passes to initPreferences.
     */
    public static void injectPreferences(PreferenceStore instance, SharedPreferences Preferences) {
        instance.preferences = Preferences;
    }
}
