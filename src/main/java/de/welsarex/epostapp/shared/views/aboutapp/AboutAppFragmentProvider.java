/*
 * Supplies a new about-app fragment on every createFragment call, built with no arguments added.
 */
package de.welsarex.epostapp.shared.views.aboutapp;

public class AboutAppFragmentProvider {
    public AboutAppWebBase createFragment() {
        return AboutAppFragment.builder().build();
    }
}
