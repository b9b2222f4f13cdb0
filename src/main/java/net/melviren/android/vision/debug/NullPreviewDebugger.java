/*
 * PreviewDebugger whose start, debug and stop do nothing, while isStarted still returns true, so
 * this debugger always reports itself as started.
 */
package net.melviren.android.vision.debug;

import net.melviren.android.vision.Results;

import org.opencv.core.Mat;

/**
 * Doesn't debug preview images.
 * <p>
 *     Internal use only.
 * </p>
 */
public class NullPreviewDebugger implements PreviewDebugger {

    @Override
    public void start(String jobId) {

    }

    @Override
    public void debug(Mat previewFrame, Results results) {

    }

    @Override
    public boolean isStarted() {
        return true;
    }

    @Override
    public void stop() {

    }

}
