/*
 * Builds a KeyChainManager with its collaborators filled in. The constructor sets the socket
 * client, the preference flag store, the device checks and the Context, and then creates the
 * Md5Hasher. Unlike the singleton factories in this package, each call to create returns a new
 * manager.
 */
package de.welsarex.keystore;

import android.content.Context;

public final class DefaultKeyChainManager extends KeyChainManager {



    private Context context3;

    private DefaultKeyChainManager(Context context) {
        this.context3 = context;
        createKeyStore();
    }

    public static DefaultKeyChainManager create(Context context) {
        return new DefaultKeyChainManager(context);
    }

    private void createKeyStore() {
        this.keyClient = DefaultKeystoreClient.create(context3);
        this.prefsStore = DefaultPrefsFlagStore.getInstance(context3);
        this.support = DeviceEnvironment.create(context3);
        this.context = context3;
        initEncryptor();
    }
}
