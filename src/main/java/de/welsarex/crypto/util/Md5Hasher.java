package de.welsarex.crypto.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of short texts and keys under a caller's key, as Base64 text. The initial
 * vector is the MD5 digest of the key, so one text and one key always give the same result; the
 * keystore uses results as preference names.
 */
public final class Md5Hasher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Md5Hasher instance;

    private Md5Hasher() {
    }

    public static synchronized Md5Hasher getInstance() {
        if (instance == null) {
            instance = new Md5Hasher();
        }
        return instance;
    }

    /**
     * Deterministic: the same text and key always give the same Base64 string, which is what lets
     * results serve as names.
     */
    public String encryptString(String text, byte[] key) {
        return encryptBytes(text.getBytes(UTF8), key);
    }

    /**
     * Returns "" when the text does not decrypt with this key.
     */
    public String decryptString(String text, byte[] key) {
        byte[] plain = decryptBytes(text, key);
        // An encrypted empty text also gives "", so it cannot be told apart from a failure.
        return plain == null ? "" : new String(plain, UTF8);
    }

    public String encryptBytes(byte[] data, byte[] key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Also reached when the key is not a valid AES length.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * Returns null when the text is not Base64 or does not decrypt with this key.
     */
    public byte[] decryptBytes(String text, byte[] key) {
        try {
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        // MD5 yields 16 bytes, exactly the AES block size. The vector depends only on the key.
        byte[] iv = MessageDigest.getInstance("MD5").digest(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
