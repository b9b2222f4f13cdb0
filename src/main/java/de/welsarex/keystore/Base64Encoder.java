/*
 * Encodes bytes as Base64 text with no "=" padding and no line breaks.
 */
package de.welsarex.keystore;

import android.util.Base64;

public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);
    }

}
