/*
 * Builds a HelpActivityNavigator whose controller is fetched from SharedViewNavigatorFactory for
 * the given context in the constructor, so the show methods work right after create returns.
 * HelpFragment creates one of these, passing its activity, each time the fragment is created.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.content.Context;

import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;

public final class HelpActivityNavigatorImpl extends HelpActivityNavigator {

    public static HelpActivityNavigatorImpl create(Context context) {
        return new HelpActivityNavigatorImpl(context);
    }

    private Context context;

    private HelpActivityNavigatorImpl(Context context) {
        this.context = context;
        initNavigator();
    }

    private void initNavigator() {
        controller = SharedViewNavigatorFactory.create(context);
    }
}
