/*
 * Derives keys with PBKDF2 using HMAC-SHA1 and generates random 256-bit AES keys. derivePassword
 * is the entry point that SecretKeySource and SecureKeyManager use, and it needs initUtils to have
 * run so the salt can be converted. generateKeyString needs encoder to be set.
 */
package de.welsarex.keystore;

import de.welsarex.crypto.util.EncodingUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyDerivation {

    Base64Encoder encoder;

    EncodingUtils utils;

    // fixed AES key, used only when Flags.USE_FIXED_KEY is set
    private final byte[] fixedKey = new byte[32];


    void initUtils() {
        if (utils == null) {
            utils = EncodingUtils.getInstance();
        }
    }


    /**
     * Fixes the length at 256 bits, so getEncoded gives 32 bytes.
     */
    protected SecretKey deriveKey(char[] password, byte[] salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return deriveKeyWithLength(256, password, salt, iterations);
    }

    /**
     * keyLength is in bits, so 128 gives a 16-byte key and 256 a 32-byte key. The same password,
     * salt and iteration count always produce the same key.
     */
    protected SecretKey deriveKeyWithLength(int keyLength, char[] password, byte[] salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        SecretKey key = factory.generateSecret(spec);
        return key;
    }

    public byte[] deriveBytes(char[] password, byte[] salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException{
        SecretKey key = deriveKey(password, salt, iterations);
        return key.getEncoded();
    }

    /**
     * A null passphrase or salt returns an empty array instead of deriving a key. Callers then get
     * zero bytes and not an exception.
     */
    public byte[] derivePassword(String passphrase, String salt, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (passphrase == null || salt == null) {
            return new byte[0];
        }

        return deriveBytes(passphrase.toCharArray(), utils.toBytes(salt), iterations);
    }

    public byte[] encodeKey(SecretKey secretKey) {
        return secretKey.getEncoded();
    }

    /**
     * The AES generator draws from a fresh SecureRandom. When Flags.USE_FIXED_KEY is true, the
     * bytes of fixedKey are returned instead.
     */
    public SecretKey generateSecretKey() throws NoSuchAlgorithmException {
        SecureRandom randomValue = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256, randomValue);
        if (Flags.USE_FIXED_KEY) {
            return new SecretKeySpec(fixedKey, "AES");
        }

        return keyGenerator.generateKey();
    }

    public byte[] generateKeyBytes() throws NoSuchAlgorithmException {
        return encodeKey(generateSecretKey());
    }

    /**
     * 32 random bytes become 43 Base64 characters with no padding (10 full groups of 4 characters,
     * plus 3 for the 2 leftover bytes).
     */
    public String generateKeyString() throws NoSuchAlgorithmException {
        byte[] bytes = generateKeyBytes();
        return encoder.encode(bytes);
    }

}
