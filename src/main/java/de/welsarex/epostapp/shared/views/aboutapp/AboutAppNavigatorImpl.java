/*
 * Builds an AboutAppNavigator whose controller comes from SharedViewNavigatorFactory for the given
 * context. The controller is filled in the constructor, so goBack works as soon as create returns,
 * and each create call makes a new instance.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import android.content.Context;

import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;

public final class AboutAppNavigatorImpl extends AboutAppNavigator {

    public static AboutAppNavigatorImpl create(Context context) {
        return new AboutAppNavigatorImpl(context);
    }

    private Context context;

    private AboutAppNavigatorImpl(Context context) {
        this.context = context;
        initNavigator();
    }

    private void initNavigator() {
        controller = SharedViewNavigatorFactory.create(context);
    }
}
