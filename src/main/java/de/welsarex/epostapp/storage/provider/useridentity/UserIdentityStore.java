/*
 * Process-wide provider for the cached user identity table, built on the first getInstance call
 * from the application context and shared afterwards.
 */
package de.welsarex.epostapp.storage.provider.useridentity;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIdentityStore extends UserIdentityTable
{
    private Context context;

    private static UserIdentityStore INSTANCE;

    public static UserIdentityStore getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // Holds back the current view notifier during construction and restores it after
            // initialize, keeping the caller's notifier in effect.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            INSTANCE = new UserIdentityStore(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private UserIdentityStore(Context context)
    {
        super();
        this.context = context;
    }
}
