/*
 * Lazily creates one shared ServiceDocumentCache and returns it on every later call. The instance
 * is bound to the application context and uses the document table definition from
 * ServiceDocumentTable.
 */
package de.welsarex.epostapp.storage.provider.safeservice;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceDocumentCache extends ServiceDocumentTable
{
    private static ServiceDocumentCache INSTANCE;

    private Context context;

    public static ServiceDocumentCache getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            // The current notifier is set to null during construction and initialization, then the
            // saved one is restored.
            OnViewChangedNotifier guard = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Uses the application context, so a caller's Activity is not retained by the static
            // field.
            INSTANCE = new ServiceDocumentCache(context.getApplicationContext());
            INSTANCE.initialize();
            OnViewChangedNotifier.replaceNotifier(guard);
        }

        return INSTANCE;
    }

    private void initialize()
    {

    }

    private ServiceDocumentCache(Context context)
    {
        super();
        this.context = context;
    }
}
