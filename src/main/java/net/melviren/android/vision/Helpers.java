package net.melviren.android.vision;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Internal use only.
 */
public final class Helpers {

    /**
     * A captured picture is held as the decoded original, the rectified document and its JPEG,
     * each at most the picture's size in ARGB_8888.
     */
    private static final int PICTURE_COPIES = 3;
    /**
     * ARGB_8888 takes four bytes per pixel.
     */
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * Longest side of the bitmap shown on the upload screen.
     */
    private static final int MAX_DISPLAY_SIZE = 1024;

    private Helpers() {
    }

    /**
     * Whether the heap still has room for the copies of a picture of the given size.
     */
    public static boolean sufficientMemoryAvailable(final Camera.Size pictureSize) {
        final Runtime runtime = Runtime.getRuntime();
        // used is the allocated heap minus its free part; available adds the room the heap may
        // still grow by.
        final long used = runtime.totalMemory() - runtime.freeMemory();
        final long available = runtime.maxMemory() - used;
        // Widened to long before multiplying. A 4000 x 3000 picture needs 4000 * 3000 * 4 * 3 =
        // 144,000,000 bytes.
        final long needed = (long) pictureSize.width * pictureSize.height * BYTES_PER_PIXEL * PICTURE_COPIES;
        return available >= needed;
    }

    /**
     * Rotates src clockwise by the given degrees (0, 90, 180 or 270) into dst; src and dst may be
     * the same Mat.
     */
    public static void rotate(final Mat src, final Mat dst, final int rotation) {
        // Brings any int into 0..359, so -90 rotates like 270 and 450 like 90. Any other angle,
        // such as 45, only copies.
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                Core.rotate(src, dst, Core.ROTATE_90_CLOCKWISE);
                break;
            case 180:
                Core.rotate(src, dst, Core.ROTATE_180);
                break;
            case 270:
                Core.rotate(src, dst, Core.ROTATE_90_COUNTERCLOCKWISE);
                break;
            default:
                // Copying a Mat onto itself is skipped.
                if (src != dst) {
                    src.copyTo(dst);
                }
                break;
        }
    }

    /**
     * Scales the bitmap down so its longest side is at most MAX_DISPLAY_SIZE; smaller bitmaps are
     * returned as they are.
     */
    public static Bitmap scaleDownBitmap(final Bitmap bitmap) {
        final int longestSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longestSide <= MAX_DISPLAY_SIZE) {
            // The same instance, not a copy.
            return bitmap;
        }
        // 4000 x 3000 gives scale 0.256 and a 1024 x 768 bitmap.
        final float scale = (float) MAX_DISPLAY_SIZE / longestSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
