/*
 * Builds a ShareIntentLauncher from a Context, taking its error tracker from AppSettings and using
 * the context for activity queries and launching.
 */
package de.welsarex.epostapp.common.sharing;

import android.content.Context;

import de.welsarex.epostapp.util2.AppSettings;

public final class ContextShareIntentLauncher extends ShareIntentLauncher {
    private Context appContext;

    private ContextShareIntentLauncher(Context context) {
        appContext = context;
        initialize();
    }

    public static ContextShareIntentLauncher create(Context context) {
        return new ContextShareIntentLauncher(context);
    }

    private void initialize() {
        // AppSettings.getInstance is assigned to a NoOpAnalyticsTracker field, so it returns that
        // type or a subtype.
        logger = AppSettings.getInstance(appContext);
        context = appContext;
    }
}
