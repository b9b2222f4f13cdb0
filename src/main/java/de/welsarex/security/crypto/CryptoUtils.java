/*
 * Decrypts a whole stream with AES in CBC mode through one shared instance. The input is read in 8
 * KiB chunks, and each chunk's plain text is written out as soon as the cipher yields it.
 */
package de.welsarex.security.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stream decryption of stored files: AES/CBC/PKCS5Padding under the given key and initial vector.
 */
public final class CryptoUtils {

    private static CryptoUtils instance;

    private CryptoUtils() {
    }

    /**
     * Creates the instance lazily; synchronized so that threads calling at the same time get the
     * same object.
     */
    public static synchronized CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    /**
     * Decrypts all of in into out and closes both. A null vector (files stored before vectors
     * were kept) stands for a vector of zeros.
     */
    public void decrypt(InputStream in, OutputStream out, byte[] key, byte[] iv) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A 16-byte zero array matches the AES block size that CBC needs for its vector.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv != null ? iv : new byte[16]));
            byte[] buffer = new byte[8192];
            // Holds the chunk plus two AES blocks, more than update can emit for one chunk, so
            // ShortBufferException does not arise.
            byte[] output = new byte[buffer.length + 32];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // In decryption the cipher holds back the last block until doFinal so it can
                // remove the padding, so length may be smaller than read, or even 0.
                int length = cipher.update(buffer, 0, read, output);
                out.write(output, 0, length);
            }
            out.write(cipher.doFinal());
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
