/*
 * Factory-built HashedPreferences. create takes the key provider from SetupManager for the given
 * context and creates the hasher, so the hashing methods can be called as soon as create returns.
 */
package de.welsarex.prefs2;

import android.content.Context;

import de.welsarex.keystore.SetupManager;

public final class SecurePreferences extends HashedPreferences
{
    private Context context;

    private SecurePreferences(Context context)
    {
        this.context = context;
        initialize();
    }

    public static SecurePreferences create(Context context)
    {
        return new SecurePreferences(context);
    }

    private void initialize()
    {
        keyProvider = SetupManager.getInstance(context);
        ensureHasher();
    }
}
