/*
 * Wraps the platform "AndroidKeyStore" provider. initKeyStore must run first, because it stores
 * the Context and loads the KeyStore that every other method reads. encrypt is the entry point: it
 * creates an RSA key pair under the alias if none exists yet, runs the UTF-8 bytes of the text
 * through an RSA cipher set up with that pair's private key, and returns the result as Base64.
 * While the pair is built, the process default locale and the app resources configuration are
 * switched to English, and they are set back once the pair is generated.
 */
package de.welsarex.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class AndroidKeyStoreHelper {

    private Context context;

    private KeyStore keyStore;

    /**
     * Must be called before any other method, since keyStore stays null until then. Loading with a
     * null parameter is how the AndroidKeyStore type is opened, as it has no stream or password.
     * The four checked failures are wrapped in a CryptoException.
     */
    protected void initKeyStore(Context context) throws CryptoException {
        this.context = context;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new CryptoException("Exception delivered to initAndroidKeyStore", e);
        }
    }

    protected boolean hasAlias(String alias) throws KeyStoreException {
        return keyStore.containsAlias(alias);
    }

    /**
     * rsaEncrypt passes a null protection parameter, because entries of this key store are read
     * without a password.
     */
    private KeyStore.Entry getEntry(String alias, KeyStore.ProtectionParameter protParam) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        return keyStore.getEntry(alias, protParam);
    }

    protected void deleteEntry(String alias) throws KeyStoreException {
        keyStore.deleteEntry(alias);
    }

    /**
     * Builds a certificate that is valid for one year from now, with a fixed serial number of 1.
     * For example, a pair created at some moment T is valid until the same moment one year later.
     * Any failure, including a malformed subject, is wrapped in a CryptoException.
     */
    @TargetApi(18)
    private void createKeyPair(String keyPairName) throws CryptoException {
        try {
            // Create a start and end time, for the validity range of the key pair that's about to be generated.
            Locale originalLoc = Locale.getDefault();
            // The English default stays in effect while the calendars, the subject and the
            // generator are built. It is swapped back only after generateKeyPair returns.
            setLocale(Locale.ENGLISH);
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);


            // The KeyPairGeneratorSpec object is how parameters for your key pair are passed to the KeyPairGenerator.
            String commonName = String.format("CN=%s, OU=%s", keyPairName, context.getPackageName());

            X500Principal x500Principal = new X500Principal(commonName);

            KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);
            builder.setAlias(keyPairName)
                    .setSubject(x500Principal)
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime());
            KeyPairGeneratorSpec spec = builder.build();

            // Initialize an RSA KeyPair generator in the AndroidKeyStore.
            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            kpGenerator.initialize(spec);

            // Generates the key pair inside the AndroidKeyStore.
            kpGenerator.generateKeyPair();
            setLocale(originalLoc);
        } catch (Exception e) {
            throw new CryptoException("Exception delivered to createKeyPair", e);
        }
    }

    /**
     * The key pair is created lazily the first time an alias is used. Raw RSA with NoPadding is
     * deterministic, so the same key and the same text always give the same bytes. That is what
     * lets getSecret in KeyChainManager return a stable value. The input may not be longer than
     * the key's modulus in bytes, or doFinal throws.
     */
    private byte[] rsaEncrypt(String keyPairName, String plaintext) throws CryptoException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (!hasAlias(keyPairName)) {
            createKeyPair(keyPairName);
        }

        PrivateKey privateKey = ((KeyStore.PrivateKeyEntry) getEntry(keyPairName, null)).getPrivateKey();

        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] bytes = plaintext.getBytes(Charset.forName("UTF-8"));
        return cipher.doFinal(bytes);
    }

    protected String encrypt(String keyPairName, String plaintext) throws CryptoException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = rsaEncrypt(keyPairName, plaintext);

        // With padding and line breaks dropped, a 256-byte result becomes 342 characters (85 full
        // groups of 4 characters plus 2 for the one leftover byte), with no trailing "=".
        return Base64.encodeToString(result, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Changes both the JVM default locale and the locale in the app's resource configuration.
     * Because of this, strings and date formatting produced in between follow the new locale.
     */
    private void setLocale(Locale locale) {
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
