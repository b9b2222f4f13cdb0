package net.melviren.android.vision;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the parameters of an opened camera for document capture and remembers the rotation
 * that turns the camera's frames upright.
 */
public class CameraConfigurator {

    private static final Logger LOG = LoggerFactory.getLogger(CameraConfigurator.class);

    /**
     * JPEG quality ranges from 1 to 100.
     */
    private static final int JPEG_QUALITY = 90;
    /**
     * Back cameras are mounted in landscape; most report this orientation.
     */
    private static final int DEFAULT_CAMERA_ORIENTATION = 90;

    /**
     * Stays 0 until setDisplayOrientation runs.
     */
    private int mRotation;

    /**
     * Picks the largest picture size and the largest preview size of the same shape, and returns
     * a single-channel Mat of the preview size that takes the luminance plane of each NV21 preview
     * frame.
     */
    public Mat setPictureSizesAndGetPreviewFrame(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        // A ratio of 0 accepts every size, so this picks the largest picture of any shape.
        final Camera.Size pictureSize = largest(params.getSupportedPictureSizes(), 0);
        final float pictureRatio = (float) pictureSize.width / pictureSize.height;
        // A size matches within 0.01. For example, a 4000x3000 picture (1.333) accepts a 1440x1080
        // preview but not 1920x1080 (1.778).
        final Camera.Size previewSize = largest(params.getSupportedPreviewSizes(), pictureRatio);
        LOG.debug("picture size {}x{}, preview size {}x{}", pictureSize.width, pictureSize.height,
                previewSize.width, previewSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        params.setPictureFormat(ImageFormat.JPEG);
        params.setPreviewSize(previewSize.width, previewSize.height);
        // NV21 puts the full-size luminance plane first, at width times height bytes, then half as
        // many bytes of chroma.
        params.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(params);
        // The rows are the height. For example, 1280x720 gives 720 rows of 1280 bytes, which are
        // the first 921600 bytes of a frame.
        return new Mat(previewSize.height, previewSize.width, CvType.CV_8UC1);
    }

    /**
     * The largest size, among those of the given width to height ratio when any has it (a ratio
     * of 0 takes all sizes).
     */
    private static Camera.Size largest(final List<Camera.Size> sizes, final float ratio) {
        Camera.Size best = null;
        Camera.Size bestOfRatio = null;
        for (final Camera.Size size : sizes) {
            // The area decides; among equal areas, the first one in the list is kept.
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
            final boolean ofRatio = ratio == 0
                    || Math.abs((float) size.width / size.height - ratio) < 0.01f;
            if (ofRatio && (bestOfRatio == null
                    || size.width * size.height > bestOfRatio.width * bestOfRatio.height)) {
                bestOfRatio = size;
            }
        }
        // Falls back to the overall largest size when no size has the ratio.
        return bestOfRatio != null ? bestOfRatio : best;
    }

    public void setJpegQuality(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        params.setJpegQuality(JPEG_QUALITY);
        camera.setParameters(params);
    }

    /**
     * Turns the preview to the activity's display rotation for the first back-facing camera (the
     * one Camera.open() opens), and keeps that rotation for the frames.
     */
    public void setDisplayOrientation(final Camera camera, final Activity activity) {
        int cameraOrientation = DEFAULT_CAMERA_ORIENTATION;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first back-facing camera is checked; if there is none, the default of 90 stays.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = info.orientation;
                break;
            }
        }
        final int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // Adding 360 keeps the result non-negative. A camera at 90 with the display at 270 gives
        // -180 + 360 = 180; with the display at 0 it gives 90.
        mRotation = (cameraOrientation - degrees + 360) % 360;
        camera.setDisplayOrientation(mRotation);
    }

    /**
     * Torch when the camera has one, else the flash; cameras with neither are left as they are.
     */
    public void enableTorchOrFlash(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        final List<String> flashModes = params.getSupportedFlashModes();
        // A null list means the camera has no flash modes.
        if (flashModes == null) {
            return;
        }
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else {
            return;
        }
        // The parameters are only written when a mode was chosen.
        camera.setParameters(params);
    }

    public void disableTorchOrFlash(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        final List<String> flashModes = params.getSupportedFlashModes();
        // Without FLASH_MODE_OFF, the current mode stays.
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        }
    }

    /**
     * Auto focus mode, which Camera.autoFocus needs.
     */
    public void setAutoFocus(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        final List<String> focusModes = params.getSupportedFocusModes();
        // Without auto focus support, the current focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(params);
        }
    }

    public void setSceneModeSteadyPhoto(final Camera camera) {
        final Camera.Parameters params = camera.getParameters();
        final List<String> sceneModes = params.getSupportedSceneModes();
        // An unsupported scene mode is skipped, leaving the current one.
        if (sceneModes != null && sceneModes.contains(Camera.Parameters.SCENE_MODE_STEADYPHOTO)) {
            params.setSceneMode(Camera.Parameters.SCENE_MODE_STEADYPHOTO);
            camera.setParameters(params);
        }
    }

    /**
     * Clockwise rotation in degrees that turns the camera's frames and pictures upright.
     */
    public int getRotation() {
        return mRotation;
    }
}
