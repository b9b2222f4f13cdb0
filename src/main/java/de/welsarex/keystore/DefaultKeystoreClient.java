/*
 * Creates a new KeystoreSocketClient on each call and hands it the shared KeyStoreEncoder and
 * KeyDerivation singletons. getEncodedKey needs both of them to encode keys and to generate
 * missing ones.
 */
package de.welsarex.keystore;

import android.content.Context;

public final class DefaultKeystoreClient extends KeystoreSocketClient {

    private Context context;

    private DefaultKeystoreClient(Context context) {
        this.context = context;
        initDependencies();
    }

    public static DefaultKeystoreClient create(Context context) {
        return new DefaultKeystoreClient(context);
    }

    private void initDependencies() {
        this.encoder = KeyStoreEncoder.getInstance(context);
        this.keyDerivation = DefaultKeyDerivation.getInstance(context);
    }
}
