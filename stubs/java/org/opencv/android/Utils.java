// Stand-in for org.opencv.android.Utils of the OpenCV Android SDK, because that SDK's natives are
// built for Android only. It copies pixels between android.graphics.Bitmap and the desktop
// OpenCV package's Mat in Java, with the same formats as the original: a Bitmap becomes an RGBA
// Mat (CV_8UC4), and a CV_8UC1, CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat fills a Bitmap of its size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(final Bitmap bitmap, final Mat mat) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final byte[] rgba = new byte[pixels.length * 4];
        // getPixels gives unpremultiplied colours, so a translucent pixel keeps its full RGB here;
        // the SDK's bitmapToMat by default copies the Bitmap's premultiplied bytes.
        for (int i = 0; i < pixels.length; i++) {
            final int argb = pixels[i];
            rgba[i * 4] = (byte) (argb >> 16);
            rgba[i * 4 + 1] = (byte) (argb >> 8);
            rgba[i * 4 + 2] = (byte) argb;
            rgba[i * 4 + 3] = (byte) (argb >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(final Mat mat, final Bitmap bitmap) {
        final int width = mat.cols();
        final int height = mat.rows();
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("Bitmap and Mat differ in size");
        }
        final int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        final Mat continuous = mat.isContinuous() ? mat : mat.clone();
        final byte[] data = new byte[width * height * channels];
        continuous.get(0, 0, data);
        final int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            final int r;
            final int g;
            final int b;
            final int a;
            if (channels == 1) {
                r = g = b = data[i] & 0xff;
                a = 0xff;
            } else {
                r = data[i * channels] & 0xff;
                g = data[i * channels + 1] & 0xff;
                b = data[i * channels + 2] & 0xff;
                a = channels == 4 ? data[i * channels + 3] & 0xff : 0xff;
            }
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
