/*
 * Process-wide instance of the address field table provider, made lazily on the first getInstance
 * call; later calls return it and ignore their context.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressFeldStore extends AddressFeldTable
{
    private Context context;

    private static AddressFeldStore INSTANCE;

    public static AddressFeldStore getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // Swaps the current view notifier for null while building, then restores the saved
            // one, so the caller's notifier stays in place.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            INSTANCE = new AddressFeldStore(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private AddressFeldStore(Context context)
    {
        super();
        this.context = context;
    }
}
