/*
 * Gives a VersionChecker created from a Context. The context is stored, but the initialize hook is
 * empty, so it behaves exactly like the base class.
 */
package de.welsarex.epostapp.common.preferences;

import android.content.Context;

public final class ContextVersionChecker extends VersionChecker {
    private Context context;

    private ContextVersionChecker(Context context) {
        this.context = context;
        initialize();
    }

    public static ContextVersionChecker create(Context context) {
        return new ContextVersionChecker(context);
    }

    private void initialize() {
    }
}
