/*
 * Keeps one SafeRestClient, created lazily on the first request and injected once before it is
 * returned.
 */
package de.welsarex.epostapp.rest.safe;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SafeRestClientProvider extends SafeRestClient
{
    private static SafeRestClientProvider instance;

    private Context context;

    private SafeRestClientProvider(Context applicationContext)
    {
        context = applicationContext;
    }

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore the
     * argument.
     */
    public static SafeRestClientProvider getInstance(Context context)
    {
        if (instance == null)
        {
            // Clears the current notifier state around construction and injection, then puts the
            // previous value back.
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's, so the long-lived instance
            // does not keep an Activity alive.
            instance = new SafeRestClientProvider(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previous);
            return instance;
        }
        return instance;
    }

    private void initialize()
    {
        super.inject();
    }
}
