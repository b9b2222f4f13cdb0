/*
 * Forwards back navigation to a shared Navigator; a subclass must set controller before goBack is
 * called.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

import de.welsarex.epostapp.shared.views.Navigator;

public class AboutAppNavigator {

    Navigator controller;

    public void goBack() {
        controller.goBack();
    }

}
