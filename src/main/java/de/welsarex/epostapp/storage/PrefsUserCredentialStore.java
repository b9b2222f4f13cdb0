/*
 * Keeps one username/password pair in preferences. get throws IllegalStateException when either
 * value is missing. clear writes null to both, so get keeps throwing until put is called again.
 */
package de.welsarex.epostapp.storage;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.token.UserCredentialStore;
import de.welsarex.epostapp.token.UserCredentials;

import javax.annotation.Nonnull;

/**
 * Persist user credentials data in the preferences.
 */
public final class PrefsUserCredentialStore implements UserCredentialStore {

    private final PreferenceStore prefs;

    /**
     * Konstruktor.
     * @param prefs {@link PreferenceStore}
     */
    public PrefsUserCredentialStore(@Nonnull PreferenceStore prefs) {
        super();
        this.prefs = prefs;
    }

    @Override
    public void put(@Nonnull UserCredentials value) {
        prefs.username.put(value.name());
        prefs.password.put(value.password());
    }


    @Override
    @Nonnull
    public UserCredentials get() {
        String username = prefs.username.get();
        String password = prefs.password.get();
        // Each value is checked on its own. PrefsTokenStore.clearToken removes only the password,
        // so after it get throws even if a username remains.
        if (username == null || password == null) {
            throw new IllegalStateException(
                    "Expecting user credentials to be saved in preferences before reading it.");
        }
        return UserCredentials.builder().name(username).password(password).build();
    }

    @Override
    public void clear() {
        prefs.username.put(null);
        prefs.password.put(null);
    }

}
