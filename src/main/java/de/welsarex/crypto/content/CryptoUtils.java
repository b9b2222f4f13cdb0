package de.welsarex.crypto.content;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes content encrypted into a new file: AES/CBC/PKCS5Padding under the given key with a fresh
 * random initial vector (the counterpart of de.welsarex.security.crypto.CryptoUtils.decrypt).
 */
public final class CryptoUtils {

    private static CryptoUtils instance;

    private final SecureRandom random = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * Created lazily once; synchronized so that concurrent first calls share one instance and one
     * SecureRandom.
     */
    public static synchronized CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    /**
     * An encrypted empty content in a new file in the given directory.
     */
    public BinaryContent create(File directory, byte[] key) throws IOException, GeneralSecurityException {
        // Even empty input yields one full 16-byte block of padding, so the file is never empty.
        return create(directory, key, new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Encrypts all of in into a new file in the given directory; in is closed.
     */
    public BinaryContent create(File directory, byte[] key, InputStream in) throws IOException, GeneralSecurityException {
        // A fresh random 16-byte vector for each file means equal contents encrypt to different
        // files.
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

        // The name is unique in the directory. If an exception is thrown further down, the partly
        // written file is left in place.
        File file = File.createTempFile("content", ".enc", directory);
        OutputStream out = new CipherOutputStream(new BufferedOutputStream(new FileOutputStream(file)), cipher);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            // Closing the cipher stream writes the final padded block, so the vector is returned
            // only after the file is complete.
            out.close();
        }
        return new BinaryContent(file, iv);
    }
}
