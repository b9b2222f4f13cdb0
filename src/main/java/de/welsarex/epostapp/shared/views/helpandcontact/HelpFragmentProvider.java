/*
 * Supplies a new help fragment on every createFragment call, built with no arguments added.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

public class HelpFragmentProvider {
    public HelpFragmentController createFragment() {
        return HelpFragment.builder().build();
    }
}
