package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

public interface UserCredentialStore
{
    /**
     * Stores user credentials.
     * 
     * @param credentials
     *            credentials to store
     */
    void put(@Nonnull UserCredentials credentials);

    /**
     * Gets user credentials.
     * 
     * @return stored credentials
     */
    @Nonnull
    UserCredentials get();

    /**
     * Clears store.
     */
    void clear();
}
