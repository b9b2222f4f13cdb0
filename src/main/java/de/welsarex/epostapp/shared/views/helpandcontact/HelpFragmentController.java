/*
 * Turns each help-screen button action into the matching HelpActivityNavigator call. HelpFragment
 * assigns navigator during onCreate, so these methods depend on onCreate having run.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import de.welsarex.epostapp.drawer.BaseFragment;

public class HelpFragmentController extends BaseFragment {

    HelpActivityNavigator navigator;


    void openRateApp() {
        navigator.showRateApp();
    }

    void openImprint() {
        navigator.showImprint();
    }


    void openHelp() {
        navigator.showHelp();
    }


    void openAboutApp() {
        navigator.showAboutApp();
    }


    void openPrivacy() {
        navigator.showPrivacy();
    }


}
