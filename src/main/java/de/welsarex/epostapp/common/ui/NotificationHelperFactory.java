/*
 * The private constructor leaves create() as the only way in, so each helper holds the context
 * that show() needs.
 */
package de.welsarex.epostapp.common.ui;

import android.content.Context;

/**
 * NotificationHelper bound to the given context.
 */
public final class NotificationHelperFactory extends NotificationHelper {

    private NotificationHelperFactory(Context context) {
        this.context = context;
    }

    public static NotificationHelperFactory create(Context context) {
        return new NotificationHelperFactory(context);
    }
}
