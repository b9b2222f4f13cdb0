/*
 * Applies percent sizes to a host layout's children before measuring. Each affected child's params
 * must implement PercentInfoProvider, and getPercentLayoutInfo reads its info from XML attributes;
 * other children are skipped. The host calls adjustChildren before measuring, needsRemeasure after
 * it to decide on a second pass, and restoreOriginalParams afterwards. Each PercentLayoutInfo
 * holds its child's original values between adjustChildren and restoreOriginalParams, so restoring
 * without a prior adjust writes back the initial zeros.
 */
package de.welsarex.tools.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.safe.R;

/**
 * Sizes the children of a layout by percentages of the layout's size (attributes
 * layout_widthPercent, layout_heightPercent and the four layout_margin*Percent). Before measuring,
 * adjustChildren writes the pixel values into the children's params; restoreOriginalParams puts
 * the values from the XML back after layout.
 */
public class PercentLayoutHelper {

    /**
     * The layout whose children are adjusted; its padding and child list are read again on every
     * call.
     */
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Reads width and height without failing when the XML leaves them out (a percent size is
     * given instead).
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        // With a default of 0, a missing attribute gives 0 instead of the exception that the
        // name-taking overload throws.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Percentages apply to the room inside the padding: a spec size of 1000 with 20 padding on
        // each side gives 960, so a 50% width becomes 480.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            PercentLayoutInfo info = infoOf(host.getChildAt(i));
            if (info != null) {
                // Overwrites the child's own params in place, after saving the old values in info.
                info.fillLayoutParams(host.getChildAt(i).getLayoutParams(), widthHint, heightHint);
            }
        }
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EPostPercentLayout_Layout);
        PercentLayoutInfo info = new PercentLayoutInfo();
        // getFraction with base and pbase 1 turns both "50%" and "50%p" into 0.5; an absent
        // attribute gives -1, meaning not set.
        info.widthPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        info.heightPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        info.leftMarginPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_marginLeftPercent, 1, 1, -1f);
        info.topMarginPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_marginTopPercent, 1, 1, -1f);
        info.rightMarginPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_marginRightPercent, 1, 1, -1f);
        info.bottomMarginPercent = array.getFraction(R.styleable.EPostPercentLayout_Layout_layout_marginBottomPercent, 1, 1, -1f);
        // The TypedArray must be recycled before returning; its values are already copied into
        // info.
        array.recycle();
        return info;
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            PercentLayoutInfo info = infoOf(host.getChildAt(i));
            if (info != null) {
                info.restoreLayoutParams(host.getChildAt(i).getLayoutParams());
            }
        }
    }

    /**
     * A child with a percent width or height that got less room than its content needs falls
     * back to wrap_content (when its XML size was wrap_content); true means another measure pass
     * is needed.
     */
    public boolean needsRemeasure() {
        boolean needsSecondMeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View view = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(view);
            if (info == null) {
                continue;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only a dimension set by percent whose XML value was wrap_content may fall back, and
            // only when the child flagged its measured size as too small.
            if (info.widthPercent >= 0 && info.originalWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                // The next measure pass uses wrap_content; restoreOriginalParams later writes back
                // the original value, which is wrap_content too.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if (info.heightPercent >= 0 && info.originalHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    private static PercentLayoutInfo infoOf(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof PercentInfoProvider ? ((PercentInfoProvider) params).getPercentInfo() : null;
    }

    /**
     * Percent values as fractions (0.5 = 50%), -1 where none is given, plus the XML values they
     * replace while measuring.
     */
    public static class PercentLayoutInfo {
        /**
         * The checks use >= 0, so 0 is a valid percentage that sets the size or margin to 0
         * pixels.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        private int originalWidth;
        private int originalHeight;
        /**
         * Used only as a holder of four margin values.
         */
        private final ViewGroup.MarginLayoutParams originalMargins = new ViewGroup.MarginLayoutParams(0, 0);

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            // Saved on each call, so a restore undoes exactly the latest fill.
            originalWidth = params.width;
            originalHeight = params.height;
            if (widthPercent >= 0) {
                // Rounded to the nearest pixel: a 333 pixel hint at 0.5 gives 166.5, stored as
                // 167.
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                originalMargins.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
                if (leftMarginPercent >= 0) {
                    // Left and right margins are taken from the width hint, top and bottom margins
                    // from the height hint.
                    margins.leftMargin = Math.round(widthHint * leftMarginPercent);
                }
                if (topMarginPercent >= 0) {
                    margins.topMargin = Math.round(heightHint * topMarginPercent);
                }
                if (rightMarginPercent >= 0) {
                    margins.rightMargin = Math.round(widthHint * rightMarginPercent);
                }
                if (bottomMarginPercent >= 0) {
                    margins.bottomMargin = Math.round(heightHint * bottomMarginPercent);
                }
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = originalWidth;
            params.height = originalHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(originalMargins.leftMargin, originalMargins.topMargin,
                        originalMargins.rightMargin, originalMargins.bottomMargin);
            }
        }
    }

    /**
     * Implemented by the host's LayoutParams to hand over each child's info; infoOf checks for it.
     */
    public interface PercentInfoProvider {
        PercentLayoutInfo getPercentInfo();
    }
}
