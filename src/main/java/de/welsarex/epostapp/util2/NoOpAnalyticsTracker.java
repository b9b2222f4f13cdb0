package de.welsarex.epostapp.util2;

import android.app.Activity;
import android.util.Log;

/**
 * Tracker used while analytics is switched off (BuildFlags.enableAnalytics): nothing is sent
 * anywhere, events and errors only go to the debug log.
 */
public class NoOpAnalyticsTracker implements AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    @Override
    public void trackEvent(TrackingEvent event) {
        Log.d(TAG, "event " + event);
    }

    @Override
    public void trackError(String errorId, String message, Throwable throwable) {
        Log.d(TAG, "error " + errorId + ": " + message, throwable);
    }

    @Override
    public void trackError(String errorId, String message, String errorClass) {
        Log.d(TAG, "error " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public void startSession(Activity activity) {
        Log.d(TAG, "session started in " + activity.getClass().getSimpleName());
    }

    public void stopSession(Activity activity) {
        Log.d(TAG, "session stopped in " + activity.getClass().getSimpleName());
    }

    public void onActivityStarted(Activity activity) {
        startSession(activity);
    }

    public void onActivityStopped(Activity activity) {
        stopSession(activity);
    }
}
