/*
 * Holds the single process-wide provider for the identity-to-address-field link table, created on
 * the first getInstance call with the application context; any later context argument is ignored.
 */
package de.welsarex.epostapp.storage.provider.useridentity;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityAddressFeldStore extends UserIdentityAddressFeldTable
{
    private Context context;

    private static UserIdentityAddressFeldStore INSTANCE;

    public static UserIdentityAddressFeldStore getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // The active view notifier is set aside as null while the object is built and
            // initialized, then restored.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            INSTANCE = new UserIdentityAddressFeldStore(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private UserIdentityAddressFeldStore(Context context)
    {
        super();
        this.context = context;
    }
}
