package de.welsarex.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import de.welsarex.imageview.loader.BitmapDecoder;
import de.welsarex.imageview.loader.ObjectFactory;

/**
 * Zoomable, pannable image view. The image is decoded off the main thread by a decoder from the
 * configured factory; scale is in view pixels per image pixel and can be pinched or double-tapped
 * between the minimum and the maximum scale.
 */
public class SubsamplingImageView extends View {

    public static final int ORIENTATION_USE_EXIF = -1;
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_CUSTOM = 3;

    private Bitmap bitmap;
    private int sWidth;
    private int sHeight;
    private int orientation = 0;
    private float scale;
    private float minScale = 0f;
    private float maxScale = 2f;
    private float doubleTapZoomScale = 1f;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean parallelLoadingEnabled = false;
    private boolean ready = false;
    private boolean scaleChangePrepared = false;
    private final PointF vTranslate = new PointF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ObjectFactory<BitmapDecoder> bitmapDecoderFactory;
    private OnImageEventListener onImageEventListener;
    private Thread loader;

    public SubsamplingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!ready) {
                    return false;
                }
                vTranslate.x -= distanceX;
                vTranslate.y -= distanceY;
                fitBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!ready) {
                    return false;
                }
                float target = scale < doubleTapZoomScale * 0.999f ? doubleTapZoomScale : minScale();
                zoomAround(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!ready) {
                    return false;
                }
                zoomAround(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public interface OnImageEventListener {
        void onPreviewLoaded();

        void onReady();

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }

    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        this.onImageEventListener = onImageEventListener;
    }

    public void setBitmapDecoderFactory(ObjectFactory<BitmapDecoder> bitmapDecoderFactory) {
        this.bitmapDecoderFactory = bitmapDecoderFactory;
    }

    /**
     * Only one image is decoded at a time; the flag is kept for callers that set it.
     */
    public void setParallelLoadingEnabled(boolean parallelLoadingEnabled) {
        this.parallelLoadingEnabled = parallelLoadingEnabled;
    }

    /**
     * 0, 90, 180 or 270 degrees; ORIENTATION_USE_EXIF leaves the image as the decoder delivers it.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation == ORIENTATION_USE_EXIF ? 0 : orientation;
        fitBounds();
        invalidate();
    }

    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Image width as shown, i.e. after the orientation is applied.
     */
    public int getSWidth() {
        return orientation == 90 || orientation == 270 ? sHeight : sWidth;
    }

    public int getSHeight() {
        return orientation == 90 || orientation == 270 ? sWidth : sHeight;
    }

    /**
     * Called before the scale is set from outside: the next drawing centres the image again for
     * the new scale.
     */
    public void prepareScaleChange() {
        scaleChangePrepared = true;
        invalidate();
    }

    public void setImage(final ImageSource imageSource) {
        reset();
        final ObjectFactory<BitmapDecoder> factory = bitmapDecoderFactory;
        final Context context = getContext();
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                try {
                    final Bitmap decoded = factory.make().decodeBitmap(context, imageSource.getUri());
                    if (decoded == null) {
                        throw new java.io.IOException("Image could not be decoded: " + imageSource.getUri());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loader == self) {
                                onImageLoaded(decoded);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loader == self && onImageEventListener != null) {
                                onImageEventListener.onImageLoadError(e);
                            }
                        }
                    });
                }
            }
        }, "SubsamplingImageView");
        loader.start();
    }

    private void reset() {
        if (loader != null) {
            loader.interrupt();
        }
        bitmap = null;
        ready = false;
        sWidth = 0;
        sHeight = 0;
        scale = 0f;
        vTranslate.set(0, 0);
    }

    private void onImageLoaded(Bitmap decoded) {
        bitmap = decoded;
        sWidth = decoded.getWidth();
        sHeight = decoded.getHeight();
        if (onImageEventListener != null) {
            onImageEventListener.onPreviewLoaded();
        }
        ready = true;
        scale = minScale();
        scaleChangePrepared = true;
        invalidate();
        if (onImageEventListener != null) {
            onImageEventListener.onReady();
        }
    }

    private float minScale() {
        int vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (getSWidth() == 0 || getSHeight() == 0 || vWidth <= 0 || vHeight <= 0) {
            return minScale > 0 ? minScale : 1f;
        }
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP) {
            return Math.max(vWidth / (float) getSWidth(), vHeight / (float) getSHeight());
        } else if (minimumScaleType == SCALE_TYPE_CUSTOM && minScale > 0) {
            return minScale;
        }
        return Math.min(vWidth / (float) getSWidth(), vHeight / (float) getSHeight());
    }

    private void zoomAround(float newScale, float focusX, float focusY) {
        float limited = Math.max(minScale(), Math.min(maxScale, newScale));
        // The image point under the focus stays under it.
        float sx = (focusX - vTranslate.x) / scale;
        float sy = (focusY - vTranslate.y) / scale;
        scale = limited;
        vTranslate.x = focusX - sx * scale;
        vTranslate.y = focusY - sy * scale;
        fitBounds();
        invalidate();
    }

    /**
     * A smaller image than the view is centred; a larger one cannot be pulled past its edges.
     */
    private void fitBounds() {
        float width = getSWidth() * scale;
        float height = getSHeight() * scale;
        if (width <= getWidth()) {
            vTranslate.x = (getWidth() - width) / 2f;
        } else {
            vTranslate.x = Math.min(0, Math.max(getWidth() - width, vTranslate.x));
        }
        if (height <= getHeight()) {
            vTranslate.y = (getHeight() - height) / 2f;
        } else {
            vTranslate.y = Math.min(0, Math.max(getHeight() - height, vTranslate.y));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (ready) {
            scale = Math.max(scale, minScale());
            fitBounds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready || bitmap == null) {
            return;
        }
        if (scaleChangePrepared) {
            scaleChangePrepared = false;
            fitBounds();
        }
        matrix.reset();
        matrix.postRotate(orientation);
        // After the rotation the image lies in negative coordinates; move it back to the origin.
        if (orientation == 90) {
            matrix.postTranslate(sHeight, 0);
        } else if (orientation == 180) {
            matrix.postTranslate(sWidth, sHeight);
        } else if (orientation == 270) {
            matrix.postTranslate(0, sWidth);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
