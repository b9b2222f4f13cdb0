package de.welsarex.epostapp.util2;

/**
 * Receives usage events and error reports of the app.
 */
public interface AnalyticsTracker {

    void trackEvent(TrackingEvent event);

    /**
     * One overload takes the throwable, the other only a class name.
     */
    void trackError(String errorId, String message, Throwable throwable);

    void trackError(String errorId, String message, String errorClass);
}
