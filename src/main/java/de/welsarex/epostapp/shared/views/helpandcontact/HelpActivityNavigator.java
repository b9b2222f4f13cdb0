package de.welsarex.epostapp.shared.views.helpandcontact;

import de.welsarex.epostapp.shared.views.Navigator;

/**
 * Forwards each help-screen action to the shared navigator in controller, which must be set first.
 */
public class HelpActivityNavigator {

    Navigator controller;

    public void showImprint() {
        controller.showImprint();
    }
    public void showAboutApp() {
        controller.showAboutApp();
    }
    public void showPrivacy() {
        controller.showPrivacy();
    }

    public void showRateApp() {
        controller.showRateApp();
    }

    public void showHelp() {
        controller.showHelp();
    }
}
