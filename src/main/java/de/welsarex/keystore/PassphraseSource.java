/*
 * Builds a passphrase from a fixed prefix followed by the device's ANDROID_ID, or the prefix alone
 * when that ID is null or empty. context must be set before getPassphrase is called, which
 * DefaultPassphraseSource does.
 */
package de.welsarex.keystore;

import android.content.Context;
import android.provider.Settings;

public class PassphraseSource {

    Context context;

    protected String getPassphrase() {
        String phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String passphrase;
        if (phoneId != null && !phoneId.isEmpty()) {
            passphrase = "PASSPHRASE_PLACEHOLDER" + phoneId;
        } else {
            passphrase = "PASSPHRASE_PLACEHOLDER";
        }
        return passphrase;
    }

}
