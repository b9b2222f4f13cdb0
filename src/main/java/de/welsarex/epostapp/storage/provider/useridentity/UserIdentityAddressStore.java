/*
 * Single lazily built provider for the identity-to-address link table, bound to the application
 * context on the first getInstance call and returned unchanged afterwards.
 */
package de.welsarex.epostapp.storage.provider.useridentity;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityAddressStore extends UserIdentityAddressTable
{
    private Context context;

    private static UserIdentityAddressStore INSTANCE;

    public static UserIdentityAddressStore getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // Stores the current view notifier and sets none while constructing, then reinstates
            // it, so the caller's notifier is the same afterwards.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            INSTANCE = new UserIdentityAddressStore(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private UserIdentityAddressStore(Context context)
    {
        super();
        this.context = context;
    }
}
