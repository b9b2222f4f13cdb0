/*
 * Lazily creates one shared FolderCache and returns it on every later call. The instance is bound
 * to the application context and uses the folder table definition inherited from FolderTable.
 */
package de.welsarex.epostapp.storage.provider.safeservice;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderCache extends FolderTable
{
    private Context context;

    private static FolderCache INSTANCE;

    public static FolderCache getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // The current notifier is replaced with null while the instance is built and
            // initialized, and the previous one is put back afterwards.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeping the application context means a passed Activity context is not held by the
            // static instance.
            INSTANCE = new FolderCache(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private FolderCache(Context context)
    {
        super();
        this.context = context;
    }
}
