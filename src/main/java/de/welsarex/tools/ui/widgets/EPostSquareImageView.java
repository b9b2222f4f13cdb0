/*
 * ImageView kept square: after normal measuring, its measured height is replaced by its measured
 * width.
 */
package de.welsarex.tools.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EPostSquareImageView extends ImageView {
    public EPostSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // The height spec is ignored, so a measured width of 120px yields 120x120.
        setMeasuredDimension(width, width);
    }
}
