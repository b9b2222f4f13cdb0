/*
 * A SurfaceView whose measured size is shrunk to the largest 3:4 width-to-height box that fits the
 * space offered, keeping the parent's measure modes.
 */
package net.melviren.android.vision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraView extends SurfaceView {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ASPECT_RATIO = 0.75F;
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight = originalHeight;
        int calculatedWidth = originalWidth;
        if (originalWidth == 0){
            calculatedWidth = calculatedHeight =0;
        }else if ((float)originalWidth / originalHeight >= ASPECT_RATIO) { //too wide
            calculatedWidth = (int)(originalHeight * ASPECT_RATIO);
        } else { //too tall
            calculatedHeight = (int)(originalWidth / ASPECT_RATIO);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
