package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

/**
 * Interface of a token storage
 * 
 * @param <K>
 *            key to obtain stored token response
 */
public interface TokenStore<K>
{
    /**
     * Gets token info object from store if stored or null.
     * 
     * @param key
     *            key to obtain stored object
     * @return {@link TokenInfo} or null
     */
    public TokenInfo get(@Nonnull K key);

    /**
     * Puts token response into store with given key
     * 
     * @param key
     *            value's key to refer stored callback
     * @param callback
     *            token response to store
     */
    public void put(@Nonnull K key, @Nonnull TokenInfo callback);

    /**
     * Removes value from the store.
     * 
     * @param key
     *            key of the value.
     */
    public void remove(@Nonnull K key);

    /**
     * 
     * Removes given instance of the token info from the store
     * 
     * @param instance
     *            instance to remove
     */
    public void remove(@Nonnull TokenInfo instance);

    /**
     * Gets count of tokens stored.
     * 
     * @return count items in token store
     */
    public int count();

}
