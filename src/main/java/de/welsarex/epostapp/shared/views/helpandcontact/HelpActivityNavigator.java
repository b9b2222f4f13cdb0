/*
 * Maps each help-screen action to one method of the shared Navigator held in controller. A
 * subclass sets that field, and it must be non-null before any show method is called.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import de.welsarex.epostapp.shared.views.Navigator;

public class HelpActivityNavigator {

    Navigator controller;

    public void showImprint() {
        controller.openImprint();
    }
    public void showAboutApp() {
        controller.openAboutApp();
    }
    public void showPrivacy() {
        controller.openPrivacyInfo();
    }

    public void showRateApp() {
        controller.openMarket();
    }

    public void showHelp() {
        controller.openCloudHelp();
    }
}
