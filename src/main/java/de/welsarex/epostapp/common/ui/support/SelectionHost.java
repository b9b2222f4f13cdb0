package de.welsarex.epostapp.common.ui.support;

/**
 * A screen part whose running work is shown while it lasts; the listener is told when the work
 * starts and when it has finished.
 */
public interface SelectionHost {

    /**
     * Each onSelectionStarted is to be followed by one onSelectionFinished on the same listener.
     */
    Listener getSelectionCallbacks();

    interface Listener {
        void onSelectionStarted();

        void onSelectionFinished();
    }
}
