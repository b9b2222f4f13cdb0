package net.melviren.android.vision;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.Arrays;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Holds one scan outcome; the points array and bitmap are stored and returned by reference, not
 * copied.
 */
public class Results {

    private boolean goodEnough;
    private PointF[] points;
    private Bitmap bitmap;
    private ErrorCode errorCode;

    public Results(boolean goodEnough, PointF[] points, Bitmap bitmap, ErrorCode error) {
        this.goodEnough = goodEnough;
        this.points = points;
        this.bitmap = bitmap;
        this.errorCode = error;
    }

    /**
     * <p>Create a results instance from raw result entries.</p>
     *
     * @param results Raw result entries, indexed by {@link ResultEntry}.
     * @param withBitmap Whether to create a bitmap.
     * @return a new results instance
     */
    public static Results from(Object[] results, boolean withBitmap) {
        // The cast unboxes the Boolean, so a null entry here throws a NullPointerException; the
        // array must have at least four entries in ResultEntry order.
        final boolean goodEnough = (Boolean) results[ResultEntry.GOOD_ENOUGH.index()];
        final PointF[] points = (PointF[]) results[ResultEntry.POINTS.index()];
        final Mat cvImage = (Mat) results[ResultEntry.IMAGE.index()];
        // ErrorCode.from throws IllegalArgumentException for any integer outside 0 to 6, and a
        // null entry fails on unboxing.
        final ErrorCode error = ErrorCode.from((Integer) results[ResultEntry.ERROR_CODE.index()]);
        Bitmap bitmap = null;
        // A null image is allowed and simply leaves the bitmap null, as does withBitmap being
        // false.
        if (withBitmap && (cvImage != null)) {
            // The bitmap takes the Mat's exact width and height because matToBitmap requires
            // matching dimensions.
            bitmap = Bitmap.createBitmap(cvImage.width(), cvImage.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(cvImage, bitmap);
        }
        return new Results(goodEnough, points, bitmap, error);
    }

    public boolean isGoodEnough() {
        return goodEnough;
    }

    public PointF[] getPoints() {
        return points;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "Results{" +
                "goodEnough=" + goodEnough +
                ", points=" + Arrays.toString(points) +
                ", bitmap=" + bitmap +
                ", error=" + errorCode +
                '}';
    }

    private interface Index {
        int index();
    }

    /**
     * Fixed slot positions of the raw result array read by from().
     */
    private enum ResultEntry implements Index {
        GOOD_ENOUGH(0),
        POINTS(1),
        IMAGE(2),
        ERROR_CODE(3);

        private final int index;

        ResultEntry(final int index) {
            this.index = index;
        }

        @Override
        public int index() {
            return index;
        }
    }

    public enum ErrorCode implements Index {
        /** The scanning and/or document check were successful. */
        NO_ERROR(0),
        NOT_ENOUGH_CORNER_POINTS_DETECTED(1),
        /** One or more points lie outside the scanned image. */
        POINTS_OUTSIDE_IMAGE(2),
        VANISHING_POINTS_ERROR(3),
        /** The document doesn't have the correct perspective. */
        PERSPECTIVE_CHECK_FAILED(4),
        /** The document is too close to the image border. */
        BORDER_TOLERANCE_ERROR(5),
        /** The document doesn't have the correct format. */
        FORMAT_CHECK_FAILED(6);

        private final int index;

        ErrorCode(final int index) {
            this.index = index;
        }

        @Override
        public int index() {
            return index;
        }

        /**
         * Looks up by declaration order, which matches the index values only while the constants
         * stay numbered 0, 1, 2 and so on without gaps.
         */
        public static ErrorCode from(int index) {
            if (index < 0 || index >= ErrorCode.values().length) {
                throw new IllegalArgumentException("No ErrorCode for index " + index);
            }
            return ErrorCode.values()[index];
        }

    }

}
