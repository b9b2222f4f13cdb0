package de.welsarex.crypto.util;

import java.nio.charset.Charset;

/**
 * Turns texts such as salts into the bytes the key derivation takes (UTF-8).
 */
public final class EncodingUtils {

    private static EncodingUtils instance;

    private EncodingUtils() {
    }

    public static synchronized EncodingUtils getInstance() {
        if (instance == null) {
            instance = new EncodingUtils();
        }
        return instance;
    }

    /**
     * Always UTF-8, whatever the device's default charset, so the same text gives the same bytes
     * on every device.
     */
    public byte[] toBytes(String text) {
        return text.getBytes(Charset.forName("UTF-8"));
    }
}
