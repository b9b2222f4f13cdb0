/*
 * Creates a new privacy info fragment on each getFragment call.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

public class PrivacyInfoFragmentProvider {

    public PrivacyInfoWebFragmentBase getFragment() {
        return PrivacyInfoFragment.builder().build();
    }
}
