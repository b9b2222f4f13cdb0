/*
 * Runs a document-capture camera session: the camera is opened, configured and released on a
 * dedicated camera HandlerThread, and full pictures are rectified on a separate processing
 * HandlerThread. Each preview frame is copied into a camera-sized Mat, shrunk and rotated into a
 * small grayscale Mat, and run through the shared detector. The detector's Results are posted to
 * the UI thread for the path overlay and the capture state machine. Capture is gated by atomic
 * flags: a shot is taken only when no focus or picture is in progress and focus was reached;
 * otherwise the request is kept pending and onAutoFocus resumes it. A rectified picture goes to
 * DocumentCallback, while a picture with no document restarts the preview and resets the state
 * machine to its start state.
 */
package net.melviren.android.vision;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.melviren.android.vision.debug.PreviewDebugger;
import net.melviren.android.vision.image.ExifTools;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.events.AutoFocusEvent;
import net.melviren.android.vision.statemachine.events.CameraServiceErrorEvent;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;
import net.melviren.android.vision.statemachine.events.LowMemoryEvent;

import org.apache.sanselan.ImageReadException;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements all three Camera callbacks so the instance itself can be passed to autoFocus,
 * takePicture and setPreviewCallback.
 */
public class CameraController implements Camera.AutoFocusCallback,
        Camera.PictureCallback, Camera.PreviewCallback {

    private static final Logger LOG = LoggerFactory.getLogger(CameraController.class);

    /**
     * Called on the processing thread, not the UI thread, after a picture yields a document:
     * onOriginal gets the decoded full JPEG, then onDocument gets the rectified bitmap.
     */
    public interface DocumentCallback {

        void onOriginal(Bitmap originalBitmap);

        void onDocument(Bitmap documentBitmap);

    }

    /**
     * Both values are System.nanoTime differences in nanoseconds; onProcessingTime runs on the UI
     * thread once per detected preview frame, onRectificationTime on the processing thread once
     * per picture.
     */
    public interface ProcessingTimeCallback {

        void onRectificationTime(long rectificationTime);

        void onProcessingTime(long processingTime);
    }

    /**
     * Both methods are posted to the UI thread; the failure variant receives the RuntimeException
     * thrown by Camera.open.
     */
    public interface CameraStartCallback {

        void onCameraStarted();

        void onCameraStartFailed(RuntimeException e);
    }

    private final CaptureStateMachine captureStateMachine;
    private ScannerActivityDelegate.CameraViewPromise previewViewPromise;
    private PreviewView documentFrameView;
    private final DocumentType docType;
    private final UIExecutor uiExecutor;

    private Camera mCamera;
    private CameraConfigurator mCameraConfigurator;
    private RotationObserver mRotationObserver;

    /**
     * Allocated by the configurator to match the preview format; while it is null, onPreviewFrame
     * drops every frame.
     */
    private Mat cameraFrame;
    private Mat flippedCameraFrame;
    private Mat resizedCameraFrame;
    /**
     * processingSize is width by height, and flippedProcessingSize swaps the two, giving the
     * landscape target that frames are resized to before rotation.
     */
    private Size processingSize;
    private Size flippedProcessingSize;

    private DocumentCallback documentCallback;
    private ProcessingTimeCallback processingTimeCallback;
    private Camera.ShutterCallback shutterCallback;
    private ExifTools.RequiredTags mRequiredTags;

    private final PreviewDebugger previewDebugger;
    private HandlerThread cameraThread;
    private HandlerThread processingThread;
    private Handler cameraHandler;
    private Handler processingHandler;

    /**
     * Set in tryFocus and cleared in onAutoFocus so only one autofocus request is outstanding.
     */
    private AtomicBoolean isFocusing = new AtomicBoolean(false);
    /**
     * Result of the most recent autofocus; a capture is only started while this is true.
     */
    private AtomicBoolean hasFocus = new AtomicBoolean(false);
    private AtomicBoolean isTakingPicture = new AtomicBoolean(false);
    /**
     * Records a capture request that could not run yet, so onAutoFocus can retry it.
     */
    private AtomicBoolean shouldCapture = new AtomicBoolean(false);
    /**
     * Set by quit so results that finish afterwards are not delivered.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * Funnels every use of the native detector through one monitor, so it cannot be freed while
     * the camera or processing thread is using it.
     */
    private final VisionMonitor visionMonitor;
    private boolean mShouldReadRequiredTags;

    public CameraController(final CaptureStateMachine captureStateMachine,
            ScannerActivityDelegate.CameraViewPromise previewViewPromise, DocumentType docType,
            UIExecutor uiExecutor, PreviewDebugger previewDebugger,
            boolean shouldReadRequiredTags) {
        this.captureStateMachine = captureStateMachine;
        this.previewViewPromise = previewViewPromise;
        this.docType = docType;
        this.previewViewPromise = previewViewPromise;
        this.uiExecutor = uiExecutor;
        this.previewDebugger = previewDebugger;

        // Because Camera.open is called from this thread's looper, the Camera API delivers its
        // callbacks, including onPreviewFrame, on this thread.
        cameraThread = new HandlerThread("net.melviren.android.vision.camera");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // Full-resolution decoding and rectification run here so they do not block the camera
        // thread that receives preview frames.
        processingThread = new HandlerThread("net.melviren.android.vision.processing");
        processingThread.start();
        processingHandler = new Handler(processingThread.getLooper());

        visionMonitor = new VisionMonitor();
        visionMonitor.createVisionInstance();

        // Set a default processing size
        setProcessingSize(150, 200);

        mShouldReadRequiredTags = shouldReadRequiredTags;
    }

    /**
     * Starts the camera in a background thread, the preview will be attached the cameraView when
     * the surface was created.
     */
    public void startCamera(final Activity activity, final CameraStartCallback callback) {
        LOG.debug("start camera");
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LOG.debug("start camera: open camera");
                    // Opens the first back-facing camera; it throws RuntimeException when the
                    // camera is in use or unavailable.
                    mCamera = Camera.open();
                } catch (final RuntimeException cameraError) {
                    LOG.error("start camera: camera couldn't be opened", cameraError);
                    if (callback != null) {
                        uiExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCameraStartFailed(cameraError);
                            }
                        });
                    }
                    // The state machine is notified even when no callback was given, and the task
                    // returns before any configuration touches a null camera.
                    captureStateMachine.onEvent(new CameraServiceErrorEvent());
                    return;
                }
                // Configuration runs before startPreview and before the preview callback is
                // registered, so cameraFrame exists by the time the first frame arrives.
                configureCamera(activity);
                mCamera.startPreview();
                mCamera.setPreviewCallback(CameraController.this);
                // The display surface is attached only once the view promise resolves.
                previewViewPromise.then(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mCamera.setPreviewDisplay(previewViewPromise.getCameraView().getHolder());
                        } catch (IOException e) {
                            LOG.error("Could not set camera preview", e);
                        }
                    }
                });
                // Checks the configured picture size, not the preview size, because the full
                // picture is later decoded into a Bitmap.
                checkMemory();

                // Success is reported once the tasks above have run, without waiting for the
                // preview display to be attached.
                if (callback != null) {
                    uiExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCameraStarted();
                        }
                    });
                }
            }
        });
    }

    public void stopCamera() {
        LOG.debug("stop camera");
        // The debugger stops on the calling thread right away, while the camera itself is released
        // later on the camera thread.
        previewDebugger.stop();
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                previewViewPromise.then(null);
                if (mCamera != null) {
                    LOG.debug("stop camera: release camera");
                    mCamera.stopPreview();
                    // The preview callback is removed before release so no frame reaches a
                    // released camera, and nulling the field makes tryFocus and checkMemory skip
                    // it.
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                } else {
                    LOG.debug("stop camera: no camera ref");
                }
            }
        });
    }

    public void quit() {
        LOG.debug("quit camera");
        // closed is set first, so any preview or picture result that finishes later is dropped
        // instead of delivered.
        closed.set(true);
        previewDebugger.stop();
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.debug("quit camera: quit camera handler thread");
                // HandlerThread.quit lets the current runnable finish, so the release after it
                // still runs; anything posted to this handler later is discarded.
                cameraThread.quit();

                // Both threads call release; whichever runs second finds the instance null and
                // does nothing, and later processFrame calls return null.
                visionMonitor.releaseVisionInstance();
            }
        });
        processingHandler.post(new Runnable() {
            @Override
            public void run() {
                LOG.debug("quit camera: quit processing handler thread");
                processingThread.quit();

                visionMonitor.releaseVisionInstance();
            }
        });
    }

    /**
     * Returns null before the camera has been opened and after stopCamera; the field is written on
     * the camera thread.
     */
    public Camera getCamera() {
        return mCamera;
    }

    public void runInCameraThread(final Runnable runnable) {
        cameraHandler.post(runnable);
    }

    /**
     * Allows to change the border percentage of the recognition area
     * @param percentage from 0.0 to 1.0 (0 to 100%)
     */
    public void setBorderPercentage(final float percentage) {
        visionMonitor.setBorderPercentage(percentage);
    }

    /**
     * Allows to change the tolerance angle of the vertices
     * @param tolerance in degrees, from 0.0 to 180.0
     */
    public void setIntersectionAngleThreshold(final float tolerance) {
        visionMonitor.setIntersectionAngleThreshold(tolerance);
    }

    /**
     * All methods synchronize on this monitor, so create, release, configuration and frame
     * processing never overlap.
     */
    private class VisionMonitor {

        private Vision mVision;

        public synchronized void createVisionInstance() {
            if (mVision == null) {
                mVision = new Vision();
            }
        }

        public synchronized void releaseVisionInstance() {
            if (mVision != null) {
                mVision.free();
                mVision = null;
            }
        }

        /**
         * Returns null once the instance has been released, which callers treat as "skip this
         * frame". Preview frames pass false for completePath; full pictures pass true.
         */
        public synchronized Results processFrame(final Mat frame, final boolean completePath,
                final float[] config) {
            if (mVision == null) {
                return null;
            } else {
                return mVision.processFrame(frame, completePath, config);
            }
        }

        public synchronized void setBorderPercentage(final float percentage) {
            // Out-of-range values are ignored silently, for example 1.5 changes nothing; a valid
            // value is applied to all four borders.
            if (mVision == null || percentage < 0 || percentage > 1) {
                return;
            }

            mVision.changeTopBorderPercentage(percentage);
            mVision.changeBottomBorderPercentage(percentage);
            mVision.changeLeftBorderPercentage(percentage);
            mVision.changeRightBorderPercentage(percentage);
            LOG.debug("border percentage set to {}%", percentage);
        }

        public synchronized void setIntersectionAngleThreshold(final float tolerance) {
            // Accepts 0 to 180 inclusive and silently ignores anything else.
            if (mVision == null || tolerance < 0 || tolerance > 180) {
                return;
            }

            mVision.changeIntersectionAngleThreshold(tolerance);
            LOG.debug("angle threshold set to {}%", tolerance);
        }
    }

    private void configureCamera(Activity activity) {
        // A new configurator is created on every start; it is kept because frame rotation and the
        // torch toggling around a picture depend on it.
        mCameraConfigurator = new CameraConfigurator();
        cameraFrame = mCameraConfigurator.setPictureSizesAndGetPreviewFrame(mCamera);
        
        mCameraConfigurator.setJpegQuality(mCamera);
        mCameraConfigurator.setDisplayOrientation(mCamera, activity);
        mCameraConfigurator.enableTorchOrFlash(mCamera);
        mCameraConfigurator.setAutoFocus(mCamera);
        mCameraConfigurator.setSceneModeSteadyPhoto(mCamera);
        
    }

    private void checkMemory() {
        if (mCamera != null) {
            final Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = params.getPictureSize();
            boolean memoryEnough = Helpers.sufficientMemoryAvailable(size);
            if (!memoryEnough) {
                // Only signals the state machine; the camera keeps running.
                captureStateMachine.dispatch(new LowMemoryEvent());
            }
        }
    }

    /**
     * With 150 by 200, processingSize is 150 wide and flippedProcessingSize is 200 wide by 150
     * high, the landscape shape that the rotation step turns upright.
     */
    private void setProcessingSize(int width, int height) {
        processingSize = new Size(width, height);
        flippedProcessingSize = new Size(height, width);
        resizedCameraFrame = new Mat((int) processingSize.height,
                (int) processingSize.width, CvType.CV_8UC1);
        flippedCameraFrame = new Mat((int) processingSize.width,
                (int) processingSize.height, CvType.CV_8UC1);
        // The view is only told about the size if it has already been set.
        if (documentFrameView != null) {
            documentFrameView.setProcessingSize(processingSize.width, processingSize.height);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // Frames that arrive before configureCamera has created the buffer are ignored.
        if (cameraFrame == null) {
            return;
        }

        if (!previewDebugger.isStarted()) {
            // A new debugger session with a random id starts on the first frame after each stop.
            previewDebugger.start(UUID.randomUUID().toString());
        }

        // Copies the raw preview bytes from row 0, column 0, so the Mat must already match the
        // preview format and size.
        cameraFrame.put(0, 0, data);

        // The timing starts after the copy, so it measures only the resize, the rotation and the
        // detection.
        final long timeBeforeFrameProcessing = System.nanoTime();

        Imgproc.resize(cameraFrame, resizedCameraFrame, flippedProcessingSize);
        // Rotates by the configurator's display rotation so the detector sees the image upright.
        Helpers.rotate(resizedCameraFrame, flippedCameraFrame, mCameraConfigurator.getRotation());
        float[] config = docType.getFormats();
        final Results results =
                visionMonitor.processFrame(flippedCameraFrame, false, config);
        // A null result means the detector was released, so nothing is posted for that frame.
        if (results != null) {
            LOG.debug("preview frame results: {}", results);

            final long processingTime = System.nanoTime() - timeBeforeFrameProcessing;

            previewDebugger.debug(flippedCameraFrame, results);

            LOG.debug("frame processed in {}, good enough: {}", processingTime, results.isGoodEnough());
            if (closed.get()) {
                return;
            }
            uiExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (documentFrameView != null) {
                        documentFrameView.updatePath(results.getPoints(), results.isGoodEnough());
                    }

                    // One event object is reused for every frame; it is filled inside the UI
                    // runnable, so writing it and handling it happen on the same thread, in
                    // posting order.
                    frameProcessedEvent.results = results;
                    captureStateMachine.onEvent(frameProcessedEvent);

                    if (processingTimeCallback != null) {
                        processingTimeCallback.onProcessingTime(processingTime);
                    }
                }
            });
        }
    }

    private final FrameProcessedEvent frameProcessedEvent = new FrameProcessedEvent();

    public void tryFocus() {
        LOG.debug("try focus");
        // isFocusing is set before autoFocus is called, so repeated calls do nothing until
        // onAutoFocus clears it.
        if (!isFocusing.get() && !isTakingPicture.get() && mCamera != null) {
            isFocusing.set(true);
            mCamera.autoFocus(this);
        }
    }

    private final AutoFocusEvent autoFocusEvent = new AutoFocusEvent();
    /**
     * Stays portrait until the first picture, then holds the rotation sampled at the last shutter.
     */
    private RotationObserver.Rotation mDeviceRotation = RotationObserver.Rotation.PORTRAIT;

    public void tryTakePicture() {
        // Runs on the camera thread so the checks and takePicture are ordered with the other
        // camera operations.
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean focusing = isFocusing.get();
                boolean takingPicture = isTakingPicture.get();
                boolean focused = hasFocus.get();
                LOG.debug("try capture is focusing {}, is taking picture {}, has focus {}",
                        focusing, takingPicture, focused);
                if (!focusing && !takingPicture && focused) {
                    isTakingPicture.set(true);
                    // Clears any pending request before shooting, so onAutoFocus will not trigger
                    // a second capture.
                    shouldCapture.set(false);
                    if (mCamera != null) {
                        // Needs setRotationObserver to have been called first; the rotation is
                        // read just before the shutter.
                        mDeviceRotation = mRotationObserver.getPortraitOrLandscapeRotation();
                        mCamera.takePicture(shutterCallback, null, CameraController.this);
                    }
                } else {
                    // The request is kept pending; a new focus is started only when focus is
                    // missing, otherwise the outstanding focus or picture must finish first.
                    shouldCapture.set(true);
                    if (!hasFocus.get()) {
                        tryFocus();
                    }
                }
            }
        });
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        LOG.debug("done focus, success: {}", success);
        // Cleared before any retry so the guards in tryFocus and tryTakePicture let the retry
        // through.
        isFocusing.set(false);
        autoFocusEvent.isFocused.set(success);
        captureStateMachine.onEvent(autoFocusEvent);
        hasFocus.set(success);
        // With a pending request, a successful focus leads to a capture and a failed one to
        // another focus, so focusing repeats until it succeeds.
        if (shouldCapture.get()) {
            if (success) {
                tryTakePicture();
            } else {
                tryFocus();
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // The torch is switched off on the camera thread while the picture is processed on
                // the other thread.
                mCameraConfigurator.disableTorchOrFlash(mCamera);
            }
        });
        processingHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mShouldReadRequiredTags) {
                    // Tags are read from the raw JPEG bytes before decoding; a read failure stores
                    // null.
                    mRequiredTags = readRequiredTags(data);
                }

                final long timeBeforeProcessing = System.nanoTime();
                final Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);

                Mat frame = new Mat();
                Utils.bitmapToMat(originalBitmap, frame);
                // Rotates in place, with the same Mat as source and destination.
                Helpers.rotate(frame, frame, mCameraConfigurator.getRotation());
                Results results = visionMonitor.processFrame(frame, true,
                        docType.getFormats());
                // The native Mat is freed right after detection; the original Bitmap is kept
                // because it is handed to onOriginal.
                frame.release();
                if (results != null) {
                    LOG.debug("picture taken results: {}", results);
                    final Bitmap documentBitmap = results.getBitmap();
                    long rectificationTime = System.nanoTime() - timeBeforeProcessing;
                    LOG.debug("picture taken, document found: {}", documentBitmap != null);
                    if (closed.get()) {
                        return;
                    }
                    if (processingTimeCallback != null) {
                        processingTimeCallback.onRectificationTime(rectificationTime);
                    }
                    // A non-null bitmap means a document was found; the debugger session ends
                    // there.
                    if (documentBitmap != null) {
                        previewDebugger.stop();
                        if (documentCallback != null) {
                            documentCallback.onOriginal(originalBitmap);
                            documentCallback.onDocument(documentBitmap);
                        }
                    } else {
                        // After takePicture the Android preview is stopped, so it is restarted
                        // here, with focus cancelled, the torch back on and the frame callback
                        // registered again.
                        cameraHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCamera.cancelAutoFocus();
                                mCameraConfigurator.enableTorchOrFlash(mCamera);
                                mCamera.startPreview();
                                mCamera.setPreviewCallback(CameraController.this);
                            }
                        });
                        uiExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The state change is posted to the UI thread so the state machine
                                // returns to its start state on the same thread that handles frame
                                // events.
                                captureStateMachine.changeState(captureStateMachine.getStartState());
                            }
                        });
                    }
                }
            }
        });
        isTakingPicture.set(false);
    }

    /**
     * Returns null on an IO or image-format error, logging it only at debug level.
     */
    private ExifTools.RequiredTags readRequiredTags(byte[] data) {
        try {
            return ExifTools.readRequiredTags(data);
        } catch (IOException | ImageReadException e) {
            LOG.debug("Could not read required tags", e);
        }
        return null;
    }

    /**
     * Null until a picture is taken with tag reading enabled, and null again if reading failed;
     * each picture overwrites it.
     */
    public ExifTools.RequiredTags getRequiredTags() {
        return mRequiredTags;
    }

    public Size getProcessingSize() {
        return processingSize;
    }

    public void setRotationObserver(RotationObserver rotationObserver) {
        mRotationObserver = rotationObserver;
    }

    public RotationObserver.Rotation getDeviceRotationWhenPictureWasTaken() {
        return mDeviceRotation;
    }

    public synchronized void setDocumentFrameView(PreviewView documentFrameView) {
        this.documentFrameView = documentFrameView;
    }

    public synchronized void setDocumentCallback(DocumentCallback documentCallback) {
        this.documentCallback = documentCallback;
    }

    public synchronized void setProcessingTimeCallback(ProcessingTimeCallback processingTimeCallback) {
        this.processingTimeCallback = processingTimeCallback;
    }

    public void setShutterCallback(Camera.ShutterCallback shutterCallback) {
        this.shutterCallback = shutterCallback;
    }
}
