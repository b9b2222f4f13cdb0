/*
 * RelativeLayout whose children can size themselves by percentages. Each child gets
 * PercentLayoutParams holding percent info parsed from its XML attributes. PercentLayoutHelper
 * adjusts the child params before measuring and restores them after each layout, so every measure
 * starts from the restored values.
 */
package de.welsarex.tools.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EPostPercentRelativeLayout extends RelativeLayout {
    private final PercentLayoutHelper percentHelper =
            new PercentLayoutHelper(this);

    public EPostPercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PercentLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are adjusted before the first measure pass. A second pass runs only when the
        // helper reports that one is needed.
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (percentHelper.needsRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Restoring after layout means the next onMeasure adjusts the restored params again rather
        // than the adjusted ones.
        percentHelper.restoreOriginalParams();
    }

    public static class PercentLayoutParams extends LayoutParams
            implements PercentLayoutHelper.PercentInfoProvider {
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public PercentLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Percent info is parsed once, when the params are created from the child's
            // attributes.
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentInfo() {
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
            // Reading of width and height is handed to the helper instead of the RelativeLayout
            // default.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
