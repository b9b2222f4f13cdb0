// Stand-in for the scanner's native detector library (libscannerlib.so, the natives behind
// net.melviren.android.vision.Vision), because that library is not available. The small JNI
// library built from stubs/native/scannerlib.c is loaded as "scannerlib" and hands each native
// method of Vision on to the static methods here; the detection itself runs in Java on the desktop
// OpenCV package.
//
// Detection: the frame is turned grey (and scaled down when large), its Canny edges are traced
// into contours, and the largest convex quadrilateral covering at least MIN_AREA_FRACTION of the
// frame is the document. Its corners are then judged, in this order:
//  - an inner angle further than the intersection angle threshold from 90 degrees:
//    PERSPECTIVE_CHECK_FAILED;
//  - a document that reaches neither into both the left and the right border bands nor into both
//    the top and the bottom ones (each band being the border percentage of the frame): it is too
//    small in the frame, BORDER_TOLERANCE_ERROR;
//  - a height to width ratio that matches none of the formats given (within FORMAT_TOLERANCE):
//    FORMAT_CHECK_FAILED;
//  - else NO_ERROR, which is also "good enough".
// No quadrilateral gives NOT_ENOUGH_CORNER_POINTS_DETECTED and no points. With full results and a
// document found, the document is cut out of the frame and straightened to the closest format.
// The result is the native one: {Boolean goodEnough, PointF[] corners (top left, top right, bottom
// right, bottom left, in frame pixels), Mat document or null, Integer error code}.
package net.melviren.android.vision.scannerlib;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.melviren.android.vision.Results;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final class ScannerLib {

    static final int TOP = 0;
    static final int BOTTOM = 1;
    static final int LEFT = 2;
    static final int RIGHT = 3;

    /** Longest side of the grey image the detection runs on. */
    static final int DETECTION_SIZE = 400;
    /** Smallest document, as part of the frame's area. */
    static final double MIN_AREA_FRACTION = 0.05;
    /** Largest relative difference between the document's ratio and a format. */
    static final double FORMAT_TOLERANCE = 0.2;

    private static final Map<Long, Detector> DETECTORS = new HashMap<>();
    private static long sNextHandle;

    private ScannerLib() {
    }

    // ---- called by the JNI library ----

    static synchronized long create() {
        final long handle = ++sNextHandle;
        DETECTORS.put(handle, new Detector());
        return handle;
    }

    static synchronized void free(final long handle) {
        DETECTORS.remove(handle);
    }

    static synchronized void setBorderPercentage(final long handle, final int side, final float percentage) {
        DETECTORS.get(handle).borders[side] = percentage;
    }

    static synchronized void setIntersectionAngleThreshold(final long handle, final float angleThreshold) {
        DETECTORS.get(handle).angleThreshold = angleThreshold;
    }

    static Object[] processImage(final long handle, final Mat frame, final boolean fullResults,
            final float[] formats) {
        final Detector detector;
        synchronized (ScannerLib.class) {
            detector = DETECTORS.get(handle);
        }
        return detector.process(frame, fullResults, formats);
    }

    // ---- detection ----

    static final class Detector {
        final float[] borders = {0.15f, 0.15f, 0.15f, 0.15f};
        float angleThreshold = 8;

        Object[] process(final Mat frame, final boolean fullResults, final float[] formats) {
            final Mat gray = new Mat();
            switch (frame.channels()) {
                case 4:
                    Imgproc.cvtColor(frame, gray, Imgproc.COLOR_RGBA2GRAY);
                    break;
                case 3:
                    Imgproc.cvtColor(frame, gray, Imgproc.COLOR_RGB2GRAY);
                    break;
                default:
                    frame.copyTo(gray);
                    break;
            }
            final double scale = Math.max(1.0,
                    (double) Math.max(gray.cols(), gray.rows()) / DETECTION_SIZE);
            if (scale > 1.0) {
                Imgproc.resize(gray, gray, new Size(Math.round(gray.cols() / scale),
                        Math.round(gray.rows() / scale)), 0, 0, Imgproc.INTER_AREA);
            }
            final Point[] corners = findLargestQuadrilateral(gray);
            final int width = gray.cols();
            final int height = gray.rows();
            gray.release();

            if (corners == null) {
                return result(new PointF[0], null, Results.ErrorCode.NOT_ENOUGH_CORNER_POINTS_DETECTED);
            }
            final Results.ErrorCode error = judge(corners, width, height, formats);
            final PointF[] points = new PointF[corners.length];
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Point(corners[i].x * scale, corners[i].y * scale);
                points[i] = new PointF((float) corners[i].x, (float) corners[i].y);
            }
            final Mat document = fullResults ? straighten(frame, corners, formats) : null;
            return result(points, document, error);
        }

        private static Object[] result(final PointF[] points, final Mat document, final Results.ErrorCode error) {
            return new Object[] {error == Results.ErrorCode.NO_ERROR, points, document, error.index()};
        }

        /**
         * The corners of the largest convex quadrilateral, or null.
         */
        private static Point[] findLargestQuadrilateral(final Mat gray) {
            final Mat edges = new Mat();
            Imgproc.GaussianBlur(gray, edges, new Size(5, 5), 0);
            Imgproc.Canny(edges, edges, 50, 150);
            final Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3));
            Imgproc.dilate(edges, edges, kernel);
            kernel.release();

            final List<MatOfPoint> contours = new ArrayList<>();
            final Mat hierarchy = new Mat();
            Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
            hierarchy.release();
            edges.release();

            final double minArea = MIN_AREA_FRACTION * gray.cols() * gray.rows();
            Point[] best = null;
            double bestArea = 0;
            for (final MatOfPoint contour : contours) {
                final MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
                final MatOfPoint2f approx = new MatOfPoint2f();
                Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
                if (approx.total() == 4) {
                    final Point[] quad = approx.toArray();
                    final MatOfPoint polygon = new MatOfPoint(quad);
                    final double area = Math.abs(Imgproc.contourArea(approx));
                    if (Imgproc.isContourConvex(polygon) && area >= minArea && area > bestArea) {
                        best = quad;
                        bestArea = area;
                    }
                    polygon.release();
                }
                approx.release();
                curve.release();
                contour.release();
            }
            return best == null ? null : order(best);
        }

        /**
         * Top left, top right, bottom right, bottom left.
         */
        private static Point[] order(final Point[] quad) {
            final Point[] ordered = new Point[4];
            for (final Point p : quad) {
                if (ordered[0] == null || p.x + p.y < ordered[0].x + ordered[0].y) {
                    ordered[0] = p;
                }
                if (ordered[2] == null || p.x + p.y > ordered[2].x + ordered[2].y) {
                    ordered[2] = p;
                }
                if (ordered[1] == null || p.x - p.y > ordered[1].x - ordered[1].y) {
                    ordered[1] = p;
                }
                if (ordered[3] == null || p.y - p.x > ordered[3].y - ordered[3].x) {
                    ordered[3] = p;
                }
            }
            return ordered;
        }

        private Results.ErrorCode judge(final Point[] c, final int width, final int height, final float[] formats) {
            for (int i = 0; i < 4; i++) {
                final double angle = angle(c[(i + 3) % 4], c[i], c[(i + 1) % 4]);
                if (Math.abs(angle - 90) > angleThreshold) {
                    return Results.ErrorCode.PERSPECTIVE_CHECK_FAILED;
                }
            }

            double minX = width;
            double maxX = 0;
            double minY = height;
            double maxY = 0;
            for (final Point p : c) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
            final boolean spansWidth = minX <= borders[LEFT] * width
                    && width - maxX <= borders[RIGHT] * width;
            final boolean spansHeight = minY <= borders[TOP] * height
                    && height - maxY <= borders[BOTTOM] * height;
            if (!spansWidth && !spansHeight) {
                return Results.ErrorCode.BORDER_TOLERANCE_ERROR;
            }

            if (formats != null && formats.length > 0) {
                final double ratio = ratio(c);
                final float format = closestFormat(ratio, formats);
                if (Math.abs(ratio - format) / format > FORMAT_TOLERANCE) {
                    return Results.ErrorCode.FORMAT_CHECK_FAILED;
                }
            }
            return Results.ErrorCode.NO_ERROR;
        }

        /**
         * Inner angle at b, in degrees.
         */
        private static double angle(final Point a, final Point b, final Point c) {
            final double x1 = a.x - b.x;
            final double y1 = a.y - b.y;
            final double x2 = c.x - b.x;
            final double y2 = c.y - b.y;
            final double cos = (x1 * x2 + y1 * y2) / (Math.hypot(x1, y1) * Math.hypot(x2, y2));
            return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        }

        private static double distance(final Point a, final Point b) {
            return Math.hypot(a.x - b.x, a.y - b.y);
        }

        /**
         * Height divided by width, each averaged over the two opposite sides.
         */
        private static double ratio(final Point[] c) {
            final double width = (distance(c[0], c[1]) + distance(c[3], c[2])) / 2;
            final double height = (distance(c[0], c[3]) + distance(c[1], c[2])) / 2;
            return height / width;
        }

        private static float closestFormat(final double ratio, final float[] formats) {
            float closest = formats[0];
            for (final float format : formats) {
                if (Math.abs(ratio - format) < Math.abs(ratio - closest)) {
                    closest = format;
                }
            }
            return closest;
        }

        /**
         * Cuts the document out of the frame and maps it onto an upright rectangle as wide as the
         * document, as high as the closest format makes it.
         */
        private static Mat straighten(final Mat frame, final Point[] c, final float[] formats) {
            final double width = (distance(c[0], c[1]) + distance(c[3], c[2])) / 2;
            final double height = formats != null && formats.length > 0
                    ? width * closestFormat(ratio(c), formats)
                    : (distance(c[0], c[3]) + distance(c[1], c[2])) / 2;
            final int w = (int) Math.max(1, Math.round(width));
            final int h = (int) Math.max(1, Math.round(height));

            final MatOfPoint2f source = new MatOfPoint2f(c);
            final MatOfPoint2f target = new MatOfPoint2f(new Point(0, 0), new Point(w - 1, 0),
                    new Point(w - 1, h - 1), new Point(0, h - 1));
            final Mat transform = Imgproc.getPerspectiveTransform(source, target);
            final Mat document = new Mat();
            Imgproc.warpPerspective(frame, document, transform, new Size(w, h));
            transform.release();
            source.release();
            target.release();
            return document;
        }
    }
}
