/*
 * Supplies the login screen's background builder with layout information. The private constructor
 * stores the given context and then fills the inherited layoutInfo field from LayoutInfoFactory,
 * so callers get an instance only through create.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

import de.welsarex.epostapp.common.ui.LayoutInfoFactory;

public final class LoginBackgroundProvider extends LoginBackgroundBuilder {

    /*
     * ===========================================================================================
     * Bean
     * ===========================================================================================
     */

    private Context context;

    private LoginBackgroundProvider(Context app) {
        context = app;
        initLayoutInfo();
    }

    public static LoginBackgroundProvider create(Context app) {
        return new LoginBackgroundProvider(app);
    }

    /*
     * ===========================================================================================
     * Configure
     * ===========================================================================================
     */

    private void initLayoutInfo() {
        // Runs from the constructor after context is assigned. If the two steps were swapped, the
        // factory would receive a null context.
        layoutInfo = LayoutInfoFactory.create(context);
    }
}
