/*
 * Dagger members injector that sets a PreferenceStore's SharedPreferences field from a provider.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferenceStoreInjector implements MembersInjector<PreferenceStore> {

    private final Provider<SharedPreferences> preferencesProvider;

    public PreferenceStoreInjector(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<PreferenceStore> create(Provider<SharedPreferences> preferencesProvider) {
        return new PreferenceStoreInjector(preferencesProvider);
    }

    @Override
    public void injectMembers(PreferenceStore instance) {
        // Asks the provider on every injection, so which instance arrives depends on how that
        // provider is bound.
        injectPreferences(instance, preferencesProvider.get());
    }

    /**
     * Static, so a given SharedPreferences can be set on a store without building an injector or
     * provider.
     */
    public static void injectPreferences(PreferenceStore instance, SharedPreferences Preferences) {
        instance.preferences = Preferences;
    }
}
