/*
 * Lazily created process-wide address table provider; the first getInstance call builds it from
 * the application context, later calls return the same object.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressStore extends AddressTable
{
    private Context context;

    private static AddressStore INSTANCE;

    public static AddressStore getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // Clears the current view notifier during construction and puts the previous one back
            // afterwards, leaving the caller's notifier untouched.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            INSTANCE = new AddressStore(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private AddressStore(Context context)
    {
        super();
        this.context = context;
    }
}
