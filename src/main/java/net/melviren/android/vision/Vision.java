package net.melviren.android.vision;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal use only.
 */
public class Vision {

    private static final Logger LOG = LoggerFactory.getLogger(Vision.class);

    /**
     * 0.15 gives a 15% border on each of the four sides.
     */
    private static final float BORDER_PERCENTAGE = .15f;
    private static final int ANGLE_THRESHOLD = 8;

    /**
     * Holds the native object's address; 0 means uninitialized or freed, and every public method
     * checks for it.
     */
    private long visionObjectAddress;

    /**
     * Creates a new <code>Vision</code> instance and initializes its native resources.
     */
    public Vision() {
        // Native init must come first since the parameter setters act on the native object.
        initVision();
        setParameters();

        LOG.debug("initialized");
    }

    private void setParameters() {
        setTopBorderPercentage(BORDER_PERCENTAGE);
        setBottomBorderPercentage(BORDER_PERCENTAGE);
        setLeftBorderPercentage(BORDER_PERCENTAGE);
        setRightBorderPercentage(BORDER_PERCENTAGE);
        setIntersectionAngleThreshold(ANGLE_THRESHOLD);
    }

    /**
     * Processes the image passed through {@code rgbMat}.
     *
     * @param rgbMat         the matrix to process
     * @param fullResults    whether to compute full results e.g. edges or not
     * @param scalingFactors scaling factors to scale result coordinates to original image size
     * @return a {@link Results} with the result information
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized Results processFrame(final Mat rgbMat, boolean fullResults, float[] scalingFactors) {
        // Methods are synchronized so free() cannot release native memory during processing.
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        // Only the Mat's native address crosses JNI; the Mat must stay alive for the whole call.
        Object[] results = processImage(rgbMat.getNativeObjAddr(), fullResults, scalingFactors);

        return Results.from(results, fullResults);
    }

    /**
     * Changes the percentage of the border on the top of the document for quality detection.
     *
     * @param percentage the new percentage for the top border
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized void changeTopBorderPercentage(final float percentage) {
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        setTopBorderPercentage(percentage);
    }

    /**
     * Changes the percentage of the border on the bottom of the document for quality detection.
     *
     * @param percentage the new percentage for the bottom border
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized void changeBottomBorderPercentage(final float percentage) {
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        setBottomBorderPercentage(percentage);
    }

    /**
     * Changes the percentage of the border on the right of the document for quality detection.
     *
     * @param percentage the new percentage for the right border
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized void changeRightBorderPercentage(final float percentage) {
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        setRightBorderPercentage(percentage);
    }

    /**
     * Changes the percentage of the border on the left of the document for quality detection.
     *
     * @param percentage the new percentage for the left border
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized void changeLeftBorderPercentage(final float percentage) {
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        setLeftBorderPercentage(percentage);
    }

    /**
     * Allows to change the angle threshold used for intersection detection in the document
     * hypothesis creation step.
     *
     * @param angleThreshold the new angle threshold value
     * @throws IllegalStateException if the {@link Vision} object is no longer initialized
     *                               or it has been disposed
     */
    public synchronized void changeIntersectionAngleThreshold(final float angleThreshold) {
        if (visionObjectAddress == 0) {
            throw new IllegalStateException("Vision not initialized");
        }

        setIntersectionAngleThreshold(angleThreshold);
    }

    /**
     * Frees all native resources associated with this {@link Vision} instance. After
     * calling this method this instance of {@link Vision} is unusable and will cause an
     * {@link IllegalStateException} when one of the other methods is called.
     */
    public synchronized void free() {
        // Makes free idempotent, so an explicit free followed by finalize releases once.
        if (visionObjectAddress != 0) {
            freeVision();
            visionObjectAddress = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Backstop when free() was never called; native memory is otherwise outside the Java heap.
        free();
    }

    private native void initVision();

    private native Object[] processImage(final long matAddress, boolean fullResults, float[] scalingFactors);

    private native void setTopBorderPercentage(final float percentage);

    private native void setBottomBorderPercentage(final float percentage);

    private native void setLeftBorderPercentage(final float percentage);

    private native void setRightBorderPercentage(final float percentage);

    private native void setIntersectionAngleThreshold(final float angleThreshold);

    private native void freeVision();

    static {
        // OpenCV must load before the scanner library, which depends on it.
        OpenCVLoader.initDebug();
        System.loadLibrary("scannerlib");

        LOG.debug("loaded");
    }
}
