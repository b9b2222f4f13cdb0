package de.welsarex.security.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and AES/CBC encryption of texts under a given key and initial vector, as Base64
 * text. The same text, key and vector always give the same result.
 */
public final class Md5Hasher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Md5Hasher() {
    }

    /**
     * Returns a new instance on each call; the instance holds no state.
     */
    public static Md5Hasher create() {
        return new Md5Hasher();
    }

    /**
     * 16 bytes, the size of an AES initial vector.
     */
    public byte[] digest(String text) throws NoSuchAlgorithmException {
        // UTF-8 is fixed so that the same text gives the same digest on every device.
        return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
    }

    public String encrypt(String text, byte[] key, byte[] iv) throws NoSuchAlgorithmException {
        try {
            // NO_WRAP gives one line without line breaks, and decrypt decodes with the same flag.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is a GeneralSecurityException, so it must be caught first
            // to reach the caller unwrapped.
            throw e;
        } catch (GeneralSecurityException e) {
            // A key that is not 16, 24 or 32 bytes long ends up here.
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * Returns null when the text is not Base64 or does not decrypt with this key and vector.
     */
    public String decrypt(String text, byte[] key, byte[] iv) throws NoSuchAlgorithmException {
        try {
            // An IllegalArgumentException comes from Base64.decode when the text is not Base64.
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Unlike CryptoUtils, this does not replace a null vector with zeros; IvParameterSpec
        // rejects null.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
