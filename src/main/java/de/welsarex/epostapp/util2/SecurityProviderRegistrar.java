package de.welsarex.epostapp.util2;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/**
 * Registers the SpongyCastle JCA provider ("SC"), which reads the bundled "UBER" keystore.
 */
public class SecurityProviderRegistrar {

    public void registerProvider() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
