/*
 * Keeps a single boolean in the default SharedPreferences. Both the preference name and the stored
 * value pass through Md5Hasher with the caller's storageKey. Because of this, a flag written with
 * one storageKey is not found when read with another. init must run after context has been set.
 */
package de.welsarex.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.welsarex.crypto.util.Md5Hasher;

public class PrefsFlagStore {


    Context context;

    Md5Hasher encryptor;

    private SharedPreferences prefs;


    protected void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (encryptor == null) {
            encryptor = Md5Hasher.getInstance();
        }
    }

    /**
     * A missing entry reads as "" and gives false. Only a decrypted value that
     * Boolean.parseBoolean accepts as "true", ignoring case, gives true.
     */
    protected boolean readFlag(byte[] storageKey) {
        String prefsKey = encryptor.encryptString("epost_prefs_use_android_keychain", storageKey);
        String crypedValue = prefs.getString(prefsKey, "");
        String decryptedValue = "";
        if (!isBlank(crypedValue)) {
            decryptedValue = encryptor.decryptString(crypedValue, storageKey);
        }
        return !decryptedValue.isEmpty() && Boolean.parseBoolean(decryptedValue);
    }

    /**
     * Gives true for any stored value, including "false". SecureKeyManager relies on this to tell
     * a flag that was never written from one that was written as false.
     */
    protected boolean hasStoredFlag(byte[] storageKey) {
        String prefsKey = encryptor.encryptString("epost_prefs_use_android_keychain", storageKey);
        String crypedValue = prefs.getString(prefsKey, "");
        String decryptedValue = "";
        if (!isBlank(crypedValue)) {
            decryptedValue = encryptor.decryptString(crypedValue, storageKey);
        }
        return !decryptedValue.isEmpty();
    }

    /**
     * Stores "true" or "false" under storageKey. commit writes the change before the method
     * returns.
     */
    protected void writeFlag(byte[] storageKey, Boolean value) {
        String crypedValue = encryptor.encryptString(value.toString(), storageKey);
        String prefsKey = encryptor.encryptString("epost_prefs_use_android_keychain", storageKey);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefsKey, crypedValue);
        editor.commit();
    }

    private static boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }

}
