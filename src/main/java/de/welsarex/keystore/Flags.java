/*
 * Holds constant switches. KeyChainManager reads SKIP_KEYSTORE_CHECK and KeyDerivation reads
 * USE_FIXED_KEY.
 */
package de.welsarex.keystore;

public final class Flags {

    public final static Boolean SKIP_KEYSTORE_CHECK = false;

    public final static Boolean DEBUG_ENABLED = true;

    public final static Boolean USE_FIXED_KEY = false;

}
