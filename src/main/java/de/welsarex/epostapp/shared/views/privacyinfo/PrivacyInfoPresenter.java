/*
 * Handles leaving the privacy screen by telling its navigator to go back.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import de.welsarex.epostapp.shared.views.Navigator;

public class PrivacyInfoPresenter {
    Navigator viewHost;

    public void show() {
        this.viewHost.goBack();
    }

}
