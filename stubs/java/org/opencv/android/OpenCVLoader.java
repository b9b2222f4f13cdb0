// Stand-in for org.opencv.android.OpenCVLoader of the OpenCV Android SDK, because that SDK's
// natives are built for Android only. It loads the natives of the desktop OpenCV package
// (org.openpnp:opencv) that provides the org.opencv.core/imgproc/imgcodecs classes here.
package org.opencv.android;

import java.io.File;

public class OpenCVLoader {

    private static boolean sLoaded;

    /**
     * Loads OpenCV's natives (once); returns whether they are loaded.
     */
    public static synchronized boolean initDebug() {
        if (!sLoaded) {
            try {
                // the natives are unpacked into java.io.tmpdir, which has to exist
                new File(System.getProperty("java.io.tmpdir")).mkdirs();
                nu.pattern.OpenCV.loadLocally();
                sLoaded = true;
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                System.err.println("OpenCV natives could not be loaded: " + e);
            }
        }
        return sLoaded;
    }
}
