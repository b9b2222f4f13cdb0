/*
 * Turns preference keys and values into strings through an Md5Hasher and a secret key. Each method
 * first digests the preference key, then hands that digest and the secret key to the hasher:
 * hashKey encrypts the key itself, encryptValue encrypts the value, and decryptValue reverses
 * encryptValue. keyProvider and hasher must be set before any call, and ensureHasher creates the
 * hasher only while it is null.
 */
package de.welsarex.prefs2;

import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.prefs.CryptoException;
import de.welsarex.security.crypto.Md5Hasher;

import java.security.NoSuchAlgorithmException;

public class HashedPreferences
{
    SecureKeyManager keyProvider;
    Md5Hasher hasher;

    void ensureHasher()
    {
        if (hasher == null)
        {
            hasher = Md5Hasher.create();
        }
    }

    public String hashKey(String key)
    {

        try
        {
            byte[] digest = hasher.digest(key);
            String digestString = hasher.encrypt(key, keyProvider.getSecretKey(), digest);
            return digestString;
        }
        catch (NoSuchAlgorithmException e)
        {
            // A missing MD5 algorithm is rethrown as CryptoException, which callers need not
            // declare.
            throw new CryptoException("Could not create MD5 hash for preference", e);
        }
    }

    public String encryptValue(String key, String value)
    {

        try
        {
            byte[] digest = hasher.digest(key);
            String encryptedValue = hasher.encrypt(value, keyProvider.getSecretKey(), digest);
            return encryptedValue;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new CryptoException("Could not create MD5 hash for preference", e);
        }
    }

    public String decryptValue(String key, String value)
    {

        try
        {
            // The digest comes from the preference key, so a value must be decrypted under the
            // same key that encryptValue used.
            byte[] digest = hasher.digest(key);
            String encryptedValue = hasher.decrypt(value, keyProvider.getSecretKey(), digest);
            return encryptedValue;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new CryptoException("Could not create MD5 hash for preference", e);
        }
    }

}
