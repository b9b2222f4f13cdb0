package net.melviren.android.vision.debug;

import net.melviren.android.vision.Results;

import org.opencv.core.Mat;

/**
 * Debug preview images.
 * <p>
 *     Internal use only.
 * </p>
 */
public interface PreviewDebugger {

    /**
     * Starts a debugging session for the given job id.
     */
    void start(String jobId);

    void debug(Mat previewFrame, Results results);

    boolean isStarted();

    void stop();

}
