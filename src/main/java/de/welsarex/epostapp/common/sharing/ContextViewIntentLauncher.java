/*
 * Builds a ViewIntentLauncher from a Context, taking its error tracker from AppSettings and using
 * the context for queries and launching.
 */
package de.welsarex.epostapp.common.sharing;

import android.content.Context;

import de.welsarex.epostapp.util2.AppSettings;

public final class ContextViewIntentLauncher extends ViewIntentLauncher {
    private Context appContext;

    private ContextViewIntentLauncher(Context context) {
        appContext = context;
        initialize();
    }

    public static ContextViewIntentLauncher create(Context context) {
        return new ContextViewIntentLauncher(context);
    }

    private void initialize() {
        // The tracker must be set here, because error logging on a failed launch calls it.
        logger = AppSettings.getInstance(appContext);
        context = appContext;
    }
}
