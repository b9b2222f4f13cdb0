/*
 * Builds an ImageNamer through a static factory that keeps the given Context; construction stores
 * the context and then runs an empty init step.
 */
package de.welsarex.epostapp.safe.logic.naming;

import android.content.Context;

public final class ContextImageNamer extends ImageNamer {

    private Context context;

    private ContextImageNamer(Context context) {
        this.context = context;
        init();
    }

    public static ContextImageNamer create(Context context) {
        return new ContextImageNamer(context);
    }

    private void init() {
        // noop
    }

}
