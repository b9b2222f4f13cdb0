/*
 * Produces and holds the app's secret key. init runs first: it derives basicKey, opens
 * preferences, gives basicKey to KeyChainManager as its storage key, and on the key-pair path
 * marks the key chain for use when no flag is stored yet. initialize then sets up the Android key
 * store and loads the key, once. The secret key is random and is kept in preferences, encrypted
 * under a wrapper key derived from a passphrase. The flag in PrefsFlagStore decides whether that
 * passphrase comes from the key chain or from the device.
 */
package de.welsarex.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.welsarex.crypto.util.Md5Hasher;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class SecureKeyManager {

    ApiLevelChecks support;

    KeyChainManager keyChainManager;

    SecretKeySource secretKeySource;

    Base64Encoder encoder;

    KeyDerivation keyDerivation;

    Md5Hasher encryptor;

    PassphraseSource passphraseSource;

    PrefsFlagStore prefsStore;

    Context context;

    private byte[] secretKey;

    private byte[] basicKey;

    private SharedPreferences prefs;

    private static final Integer PASSPHRASE_ITERATIONS = Integer.valueOf(100);

    private static final Integer KEY_ITERATIONS = Integer.valueOf(100);

    private SecretKeyListener listener;
    private boolean initialized = false;

    void initEncryptor() {
        if (encryptor == null) {
            encryptor = Md5Hasher.getInstance();
        }
    }


    public boolean isInitialized() {
        return initialized;
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    /**
     * Returns "" until a key has been loaded.
     */
    public String getSecretKeyString() {
        if (secretKey != null) {
            return encoder.encode(secretKey);
        }
        return "";
    }

    /**
     * Reads and writes the flag under basicKey, so init or initBasicKey must have run before.
     */
    public void setUseKeyChain(boolean flag) {
        prefsStore.writeFlag(basicKey, Boolean.valueOf(flag));
    }

    public boolean readFlag() {
        return prefsStore.readFlag(basicKey);
    }

    public boolean hasStoredFlag() {
        return prefsStore.hasStoredFlag(basicKey);
    }

    /**
     * On the key-pair path this is always true, because isUnlocked contacts nothing there.
     */
    public boolean isKeyChainAvailable() throws CryptoException {
        return keyChainManager.isUnlocked();
    }

    public void setListener(SecretKeyListener listener) {
        this.listener = listener;
    }

    /**
     * basicKey is derived first because both the flag and the KeyChainManager storage key depend
     * on it. prefs must be set before any derivation, or the secret key is neither read from nor
     * saved to preferences.
     */
    protected void init() {
        try {
            initBasicKey();
        } catch (CryptoException ex) {
            throw new RuntimeException("Could not initialize key");
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        keyChainManager.setStorageKey(basicKey);
        migrateFlag();
    }

    /**
     * Derives the key only once, so later calls keep the first result.
     */
    public void initBasicKey() throws CryptoException {
        if (basicKey == null) {
            basicKey = secretKeySource.getBasicSecretKey();
        }
    }

    /**
     * initialized becomes true only after both steps succeed, so a failed call can be retried.
     */
    public void initialize() throws CryptoException {
        if (initialized) return;

        keyChainManager.initAndroidKeyStore();
        loadSecretKey();
        initialized = true;
    }

    /**
     * The key-chain secret serves as the passphrase. When there is none, the flag is reset to
     * false, the listener is told, and the device passphrase is used instead. If secretKey is
     * still null afterwards, generateNewKey deletes the key-chain entry, derives from the device
     * passphrase and sets the flag back to true.
     */
    private void initSecretKeyAdvanced() throws CryptoException {
        try {
            String secretString = keyChainManager.getSecret();
            if (secretString == null) {
                // no secret from the key chain: reset the flag and fall back to the passphrase
                prefsStore.writeFlag(basicKey, Boolean.valueOf(false));
                notifyKeyMissing();
                secretString = passphraseSource.getPassphrase();
            }
            deriveKeyFromPassphrase(secretString);
        } catch (Exception e) {
            throw new CryptoException("Exception delivered to initSecretKeyAdvanced", e);
        }
        if (null == secretKey) {
            generateNewKey();
        }
    }

    /**
     * The wrapper key is PBKDF2 over the passphrase with a fixed salt and 100 iterations, giving
     * 32 bytes. The preference name is derived from that wrapper key, so each passphrase has its
     * own entry. If the entry exists, its value is decrypted. If not, a secretKey already held in
     * this object is kept and stored again under the new entry. Otherwise a new one is derived
     * from two random 43-character strings.
     */
    private void deriveKeyFromPassphrase(String passphrase) throws CryptoException {
        try {
            String salt = "KEY_SALT_PLACEHOLDER";
            byte[] wrapperKey = keyDerivation.derivePassword(passphrase, salt, KEY_ITERATIONS);
            String secretKeyId = encryptor.encryptString("epost_secret_key", wrapperKey);

            if (prefs != null && prefs.contains(secretKeyId)) {
                String savedKey = prefs.getString(secretKeyId, "");
                secretKey = encryptor.decryptBytes(savedKey, wrapperKey);

            } else {
                if (secretKey == null || secretKey.length == 0) {
                    String clearSalt = keyDerivation.generateKeyString();
                    String clearPassword = keyDerivation.generateKeyString();
                    secretKey = keyDerivation.derivePassword(clearPassword, clearSalt, PASSPHRASE_ITERATIONS);
                }

                String ciphertext = encryptor.encryptBytes(secretKey, wrapperKey);
                storeEncryptedValue(secretKeyId, ciphertext);
            }

        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new CryptoException("Exception delivered to initSecretKeyFromPassPhrace", e);
        }
    }

    /**
     * Stores nothing when prefs is null, so the key then lasts only as long as this object.
     */
    private void storeEncryptedValue(String key, String ciphertext) {
        if (prefs != null) {
            prefs.edit().putString(key, ciphertext).commit();
        }
    }

    /**
     * Android runtimes that pass supportsIcs take the key-chain routes, split by
     * supportsJellyBeanMr2. All other cases use the device passphrase.
     */
    public void loadSecretKey() throws CryptoException {
        initBasicKey();
        if (support.isAndroidRuntime() && support.supportsIcs()) {
            if (support.supportsJellyBeanMr2()) {
                loadFromKeyChain();
            } else {
                loadUnlocked();
            }

        } else {
            initFromPassphrase();
        }
    }

    /**
     * Only sets the flag when it was never stored, so an explicit false is kept.
     */
    private void migrateFlag() {
        boolean saveKeyChainFlag = support.supportsJellyBeanMr2() && !hasStoredFlag();
        if (saveKeyChainFlag) {
            setUseKeyChain(true);
        }
    }

    /**
     * With the flag false, the daemon entry is deleted and the device passphrase is used.
     */
    private void loadUnlocked() throws CryptoException {
        if (prefsStore.readFlag(basicKey)) {
            initSecretKeyAdvanced();
        } else {
            fallbackToPassphrase();
        }
    }

    /**
     * With the flag false, generateNewKey uses the device passphrase and then sets the flag to
     * true, so the next load reads the key chain.
     */
    private void loadFromKeyChain() throws CryptoException {
        if (prefsStore.readFlag(basicKey)) {
            initSecretKeyAdvanced();
        } else {
            generateNewKey();
        }
    }

    /**
     * The flag is written after the key exists, and the listener is told last.
     */
    private void generateNewKey() throws CryptoException {
        fallbackToPassphrase();
        // write the preference that we can use android key chain
        prefsStore.writeFlag(basicKey, true);
        notifyKeyCreated();
    }

    private void fallbackToPassphrase() throws CryptoException {
        deleteKeyChainKey();
        initFromPassphrase();
    }

    /**
     * Wraps any failure from cleanup, including a missing key-store alias, in a CryptoException.
     */
    public void deleteKeyChainKey() throws CryptoException {
        try {
            keyChainManager.cleanup();
        } catch (Exception ex) {
            throw new CryptoException("Exception delivered to deleteSecretKeyFromAndroidKeyChain", ex);
        }
    }

    private void initFromPassphrase() throws CryptoException {
        String secretString = passphraseSource.getPassphrase();
        deriveKeyFromPassphrase(secretString);
    }

    /**
     * Before initialize succeeds, this relies on KeyChainManager.isAvailable, which needs the
     * storage key that init sets.
     */
    public boolean isKeyReady() {
        return isInitialized() || keyChainManager.isAvailable();
    }

    /**
     * Reads the field once, so the null check and the call both use the same listener.
     */
    private void notifyKeyCreated() {
        SecretKeyListener listener = this.listener;
        if (listener != null) {
            listener.onKeyCreated();
        }
    }

    private void notifyKeyMissing() {
        SecretKeyListener listener = this.listener;
        if (listener != null) {
            listener.onKeyMissing();
        }
    }
}
