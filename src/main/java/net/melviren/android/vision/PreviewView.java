package net.melviren.android.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent overlay above the camera preview that outlines the detected document. The corner
 * points come in the coordinates of the processed frame and are scaled to the view's size.
 */
public class PreviewView extends SurfaceView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Start at 1 so the scale is finite before setProcessingSize; until then the points are scaled
     * by the view's full size.
     */
    private double mProcessingWidth = 1;
    private double mProcessingHeight = 1;

    public PreviewView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // 3 dp, e.g. 9 px at density 3.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Size of the frame the corner points are measured in. A 640 x 480 frame in a 1080 x 810 view
     * scales both ways by 1.6875.
     */
    public void setProcessingSize(final double width, final double height) {
        mProcessingWidth = width;
        mProcessingHeight = height;
    }

    /**
     * Draws the outline through the given points, green when the document is good enough; no or
     * too few points clear the overlay.
     */
    public void updatePath(final PointF[] points, final boolean goodEnough) {
        final SurfaceHolder holder = getHolder();
        final Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null while the surface is not ready; that update is skipped.
        if (canvas == null) {
            return;
        }
        try {
            // CLEAR replaces the pixels, so the last outline goes even though the colour is
            // transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Fewer than three points enclose no area and leave the overlay clear.
            if (points != null && points.length > 2) {
                final float scaleX = (float) (getWidth() / mProcessingWidth);
                final float scaleY = (float) (getHeight() / mProcessingHeight);
                mPath.reset();
                mPath.moveTo(points[0].x * scaleX, points[0].y * scaleY);
                for (int i = 1; i < points.length; i++) {
                    mPath.lineTo(points[i].x * scaleX, points[i].y * scaleY);
                }
                mPath.close();
                mPaint.setColor(goodEnough ? Color.GREEN : Color.WHITE);
                canvas.drawPath(mPath, mPaint);
            }
        } finally {
            // In finally, so the canvas is posted and unlocked even when drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
