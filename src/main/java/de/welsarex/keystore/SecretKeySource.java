/*
 * Derives the basic key from a fixed prefix plus the device's ANDROID_ID, using a fixed salt and
 * 100 PBKDF2 iterations. The same device therefore gets the same key on every call. It is 32 bytes
 * unless derivePassword gets a null argument. Failures are wrapped in a CryptoException, and
 * context and keyDerivation must be set first.
 */
package de.welsarex.keystore;

import android.content.Context;
import android.provider.Settings;

public class SecretKeySource {

    private static final Integer ITERATIONS = Integer.valueOf(100);

    Context context;

    KeyDerivation keyDerivation;

    protected byte[] getBasicSecretKey() throws CryptoException {
        String phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String passphrase;
        if(phoneId != null && !phoneId.isEmpty()) {
            passphrase = "BASIC_PASSPHRASE_PLACEHOLDER" + phoneId;
        } else
        {
            passphrase = "BASIC_PASSPHRASE_PLACEHOLDER";
        }
        String salt = "BASIC_SALT_PLACEHOLDER";

        try {
            return keyDerivation.derivePassword(passphrase, salt, ITERATIONS);

        } catch (Exception e) {
            throw new CryptoException("Exception delivered to getBasicSecretKey", e);
        }
    }

}
