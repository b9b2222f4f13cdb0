package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.imageview.SubsamplingImageView;

import java.lang.reflect.Field;

/**
 * A wrapper class for {@link de.welsarex.imageview.SubsamplingImageView}.
 */
public class SubsamplingScaleRotateImageView extends SubsamplingImageView {

    // the allowed zoom factor to go further to fit scale
    // fitscale * zoomFactor -> will be allowed
    // fitscale * 1/zoomFactor -> will be allowed
    private static float zoomFactor = 8.0f;


    public SubsamplingScaleRotateImageView(final Context context,
            final AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Only real resizes are handled; the first layout from zero size is skipped, since no old fit
     * scale exists.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
            final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != 0 && h != 0 && oldw != 0 && oldh != 0)
        {
            // check if zoom is default zoom. when screen is dynamically
            // resized, we won't loose zoom during device rotation
            final boolean isFitScale = (Float.compare(getScale(),
                    calculateFitScale(oldw, oldh)) == 0);

            // calculate the new fit scale after resize dispatched
            fitToSize(w, h, isFitScale);
        }
    }

    /**
     * Restricts max zoom and min zoom around the fit scale and applies the fit scale.
     */
    public void fitToScreen() {
        fitToScreenAnimated(true);
    }

    /**
     * Restricts max zoom and min zoom around the fit scale.
     */
    public void fitToScreenAnimated(final boolean animated) {
        fitToSize(getWidth(), getHeight(), animated);
    }

    /**
     * Restricts max zoom and min zoom around the fit scale; applies it if requested.
     */
    public void fitToSize(final int w, final int h, final boolean animated) {
        final float fitScale = calculateFitScale(w, h);
        setMinScale(fitScale / zoomFactor);
        setMaxScale(fitScale * zoomFactor);
        setDoubleTapZoomScale(fitScale);
        // When animated is false only the limits change and the current scale stays.
        if (!animated)
        {
            return;
        }
        setNewScale(fitScale);
    }


    /**
     * Any reflection failure is rethrown unchecked, which ends the caller.
     */
    public void setNewScale(float newScale)
    {
        try
        {
            prepareScaleChange();
            // the scale field is not accessible, so it is set by reflection
            Field field = SubsamplingImageView.class.getDeclaredField("scale");
            field.setAccessible(true);
            field.set(this, newScale);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public float getFitScale() {
        return calculateFitScale(getWidth(), getHeight());
    }

    /**
     * The smaller ratio fits the whole image, for example a 1000x2000 view and a 2000x2000 image
     * give 0.5.
     */
    public float calculateFitScale(final int w, final int h) {
        return Math.min((float) w / getSWidth(),
                (float) h / getSHeight());
    }

    /**
     * Drawing errors are logged and the frame is skipped instead of crashing.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            super.onDraw(canvas);
        }
        catch (RuntimeException e)
        {
            AppSettings.getInstance(getContext()).trackError(getClass().getSimpleName(),
                    "Error onDraw from " + getContext().getClass().getSimpleName(), e);
        }
    }
}
