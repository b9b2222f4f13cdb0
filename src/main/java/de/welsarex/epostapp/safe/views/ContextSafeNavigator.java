/*
 * Builds a SafeNavigator bound to a Context: the factory sets both the context used to start
 * screens and a shared navigator made from that context.
 */
package de.welsarex.epostapp.safe.views;

import android.content.Context;

import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;

public final class ContextSafeNavigator extends SafeNavigator {

    private Context rootContext;

    private ContextSafeNavigator(Context context) {
        this.rootContext = context;
        initFields();
    }

    public static ContextSafeNavigator create(Context context) {
        return new ContextSafeNavigator(context);
    }

    private void initFields() {
        this.sharedNavigator = SharedViewNavigatorFactory.create(rootContext);
        this.context = rootContext;
    }

}
