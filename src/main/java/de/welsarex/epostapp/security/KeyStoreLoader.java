package de.welsarex.epostapp.security;

import android.content.Context;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.config.BuildFlags;
import de.welsarex.safe.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

/**
 * Loader for Service Certificate Keystore:
 * Loads the internal keystore file contained in the apk resources
 */
public class KeyStoreLoader {

    /**
     * Loads and returns the internal service certificate keystore
     * @return the service certificate keystore
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     */
    public static KeyStore loadKeyStore(Context context) throws IOException, KeyStoreException, NoSuchProviderException
    {
        // The keystore type depends on a build flag, so the same resource must be readable in both
        // formats.
        KeyStore keyStore = createKeyStore();
        int resID = getKeyStoreResId();
        // load the keystore
        InputStream caInputStream = context.getResources().openRawResource(resID);
        try{
            // The password comes from a string resource; load failures other than key store and
            // provider errors are rethrown unchecked.
            keyStore.load(caInputStream,EPostApplication.getInstance().getResourceString(R.string.const_epostserver_sslkeystorepassword).toCharArray());
        } catch (IOException | CertificateException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing in finally releases the raw resource stream even when loading fails.
            caInputStream.close();
        }
        return keyStore;

    }

    private static int getKeyStoreResId() {
        return R.raw.epostserver;
    }

    private static KeyStore createKeyStore() throws KeyStoreException, NoSuchProviderException
    {
        KeyStore keyStore;
        // With the flag set the platform "BKS" type is used, otherwise the "UBER" type from the
        // "SC" provider.
        if(BuildFlags.enableAnalytics)
        {
            keyStore = KeyStore.getInstance("BKS");
        }
        else
        {

            keyStore = KeyStore.getInstance("UBER","SC");
        }
        return keyStore;
    }
}
