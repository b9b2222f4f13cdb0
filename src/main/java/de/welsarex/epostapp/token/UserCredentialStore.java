package de.welsarex.epostapp.token;

import javax.a.a_2;

public interface UserCredentialStore
{
    /**
     * Stores user credentials.
     * 
     * @param credentials
     *            credentials to store
     */
    void put(@a_2 UserCredentials credentials);

    /**
     * Gets user credentials.
     * 
     * @return stored credentials
     */
    @a_2
    UserCredentials get();

    /**
     * Clears store.
     */
    void clear();
}
