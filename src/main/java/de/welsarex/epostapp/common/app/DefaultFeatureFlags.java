package de.welsarex.epostapp.common.app;

public class DefaultFeatureFlags {

    /**
     * Indicates if the feature is enabled. The default implementation always enables it.
     *
     * @return Always true.
     */
    public Boolean isEnabled() {
        // Subclasses may override this to disable the feature.
        return true;
    }
}
