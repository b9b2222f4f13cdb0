package de.welsarex.epostapp.token;

import javax.a.a_2;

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
    public TokenInfo get(@a_2 K key);

    /**
     * Puts token response into store with given key
     * 
     * @param key
     *            value's key to refer stored callback
     * @param callback
     *            token response to store
     */
    public void put(@a_2 K key, @a_2 TokenInfo callback);

    /**
     * Removes value from the store.
     * 
     * @param key
     *            key of the value.
     */
    public void remove(@a_2 K key);

    /**
     * 
     * Removes given instance of the token info from the store
     * 
     * @param instance
     *            instance to remove
     */
    public void remove(@a_2 TokenInfo instance);

    /**
     * Gets count of tokens stored.
     * 
     * @return count items in token store
     */
    public int count();

}
