/*
 * One shared EventBusHelper; all of its instances post to the same default bus anyway, and
 * getInstance ignores its context.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide EventBusHelper.
 */
public final class EventBusProvider extends EventBusHelper {

    private static EventBusProvider instance;

    private EventBusProvider() {
    }

    public static EventBusProvider getInstance(Context context) {
        if (instance == null) {
            instance = new EventBusProvider();
        }
        return instance;
    }
}
