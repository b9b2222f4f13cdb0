/*
 * Decides where the app secret comes from. When support.supportsJellyBeanMr2() is true, it uses an
 * RSA key pair held by AndroidKeyStoreHelper under the alias "EPOSTKEYPAIR". On other Android
 * runtimes it uses the keystore daemon through KeystoreSocketClient. There, the entry name is
 * Md5Hasher.encryptString of a fixed label under storageKey, so setStorageKey must run first.
 * androidKeyStore is set only by initAndroidKeyStore, which therefore has to run before cleanup or
 * getSecret on the key-pair path.
 */
package de.welsarex.keystore;

import android.content.Context;

import de.welsarex.crypto.util.Md5Hasher;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyChainManager {

    KeystoreSocketClient keyClient;

    PrefsFlagStore prefsStore;

    ApiLevelChecks support;

    Context context;

    Md5Hasher encryptor;

    private AndroidKeyStoreHelper androidKeyStore;

    private byte[] storageKey;

    void initEncryptor() {
        if (encryptor == null) {
            encryptor = Md5Hasher.getInstance();
        }
    }


    /**
     * Outside an Android runtime this throws unless Flags.SKIP_KEYSTORE_CHECK is set. On an
     * Android runtime without supportsJellyBeanMr2 it does nothing, because the daemon path needs
     * no setup.
     */
    protected void initAndroidKeyStore() throws CryptoException {
        if (!support.isAndroidRuntime()) {
            if (!Flags.SKIP_KEYSTORE_CHECK) {
                throw new CryptoException("Could not initialize any KeyStore");
            }
        } else if (support.supportsJellyBeanMr2()) {
            createKeyStore();
        }
    }

    private void createKeyStore() throws CryptoException {
        AndroidKeyStoreHelper helper = new AndroidKeyStoreHelper();
        helper.initKeyStore(context);
        androidKeyStore = helper;
    }

    /**
     * Does nothing outside an Android runtime. On the daemon path the entry is removed only while
     * the daemon reports UNLOCKED. The entry name has to be built with the same storageKey as in
     * getSecret so that the same entry is found.
     */
    protected void cleanup() throws KeyStoreException {
        if (support.isAndroidRuntime()) {

            if (support.supportsJellyBeanMr2()) {
                if (androidKeyStore.hasAlias("EPOSTKEYPAIR")) {
                    androidKeyStore.deleteEntry("EPOSTKEYPAIR");
                }
            } else if (support.supportsIcs()) {
                KeystoreSocketClient.State state = keyClient.getState();
                if (state == KeystoreSocketClient.State.UNLOCKED) {
                    String secretKeyId = encryptor.encryptString("epost_secret_key", storageKey);
                    if (keyClient.contains(secretKeyId)) {
                        keyClient.delete(secretKeyId);
                    }
                }
            }

        }
    }

    /**
     * Returns true on the key-pair path without contacting anything. Otherwise it asks the daemon
     * for its state, and it gives false when neither check applies. Exceptions are wrapped in a
     * CryptoException.
     */
    protected boolean isUnlocked() throws CryptoException {
        try {

            boolean unlocked = false;
            if (support.supportsJellyBeanMr2()) {
                unlocked = true;
            } else if (support.supportsIcs()) {
                KeystoreSocketClient.State state = keyClient.getState();
                unlocked = (state == KeystoreSocketClient.State.UNLOCKED);
            }

            return unlocked;
        } catch (Exception e) {
            throw new CryptoException("Exception delivered to isAndroidKeyChainUnlocked", e);
        }
    }

    /**
     * Returns null outside an Android runtime. On the key-pair path the secret is the Base64 text
     * of a fixed string encrypted with the pair, so repeated calls give the same value. On the
     * daemon path, getEncodedKey returns null whenever the daemon is not UNLOCKED.
     */
    protected String getSecret() throws CryptoException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        String secretString = null;

        if (support.isAndroidRuntime()) {

            // load from the AndroidKeyStore
            if (support.supportsJellyBeanMr2()) {
                String dummyString = "DUMMY_TEXT_PLACEHOLDER";
                // encrypt a fixed text with the key pair; the key pair is created if missing
                secretString = androidKeyStore.encrypt("EPOSTKEYPAIR", dummyString);

                // load from the keystore daemon
            } else {

                String storageKeyId = encryptor.encryptString("epost_secret_key", storageKey);
                secretString = keyClient.getEncodedKey(storageKeyId);
            }
        }

        return secretString;
    }

    /**
     * The conditions are checked left to right and stop at the first true one, so the daemon is
     * queried only when the key-pair path does not apply and the flag is true. Example: flag true
     * and daemon LOCKED gives false, while flag false gives true whatever the daemon state.
     */
    protected boolean isAvailable() {
        boolean result = false;
        boolean hasFlag = prefsStore.readFlag(storageKey);

        if (support.supportsJellyBeanMr2() || (!hasFlag) || keyClient.getState() == KeystoreSocketClient.State.UNLOCKED) {
            result = true;
        }

        return result;
    }

    /**
     * The array is kept by reference. It is also used as the key for the preference flag and the
     * daemon entry name.
     */
    public void setStorageKey(byte[] storageKey) {
        this.storageKey = storageKey;
    }
}
