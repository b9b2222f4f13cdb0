package de.welsarex.epostapp.shared.views.settings;

/**
 * Produces settings fragments when requested
 */
public class SettingsFragmentProvider {

    /**
     * Builds a new settings fragment instance.
     *
     * @see {@linkplain SettingsFragment.SettingsFragmentBuilder#build()}
     */
    public SettingsFragmentBase getSettingsFragment() {
        // Each call builds a new fragment. Nothing is cached.
        return SettingsFragment.builder().build();
    }
}
