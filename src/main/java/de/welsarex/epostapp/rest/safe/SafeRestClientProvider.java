package de.welsarex.epostapp.rest.safe;

import android.content.Context;

import org.a.a.b.c_2;

/**
 * Process-wide singleton that holds the application context so no activity is retained.
 */
public final class SafeRestClientProvider extends SafeRestClient
{
    private static SafeRestClientProvider instance;

    private Context context;

    private SafeRestClientProvider(Context applicationContext)
    {
        context = applicationContext;
    }

    /**
     * Not synchronized; concurrent first calls can create and inject more than one instance.
     */
    public static SafeRestClientProvider getInstance(Context context)
    {
        if (instance == null)
        {
            // Clears the current c_2 state around construction and injection, then puts the
            // previous value back.
            c_2 previous = c_2.a((c_2) null);
            instance = new SafeRestClientProvider(context.getApplicationContext());
            instance.initialize();
            c_2.a(previous);
            return instance;
        }
        return instance;
    }

    private void initialize()
    {
        super.inject();
    }
}
