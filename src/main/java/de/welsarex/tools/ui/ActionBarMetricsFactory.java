/*
 * Builds ActionBarMetrics bound to a given context. The private constructor copies that context
 * into the inherited field that getActionBarHeight reads.
 */
package de.welsarex.tools.ui;

import android.content.Context;

public final class ActionBarMetricsFactory extends ActionBarMetrics {
    private Context rootContext;

    private ActionBarMetricsFactory(Context context) {
        this.rootContext = context;
        storeContext();
    }

    public static ActionBarMetricsFactory create(Context context) {
        return new ActionBarMetricsFactory(context);
    }

    private void storeContext() {
        this.context = rootContext;
    }
}
