package de.welsarex.epostapp.util2;

/**
 * Lifecycle state of the app's cloud/analytics session: started once by the application, paused
 * and resumed with the visible activity, and tracking switched on or off from the settings.
 */
public class CloudSettings {

    private boolean started;
    /**
     * Starts paused until the first resume call.
     */
    private boolean paused = true;
    /**
     * Off until enableTracking is called.
     */
    private boolean trackingEnabled;

    public void start() {
        started = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void enableTracking() {
        trackingEnabled = true;
    }

    public void disableTracking() {
        trackingEnabled = false;
    }
}
