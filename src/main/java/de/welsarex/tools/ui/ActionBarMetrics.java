/*
 * Reads the theme's actionBarSize dimension in pixels through the package-visible context field.
 * It returns 0 when the context, its theme or the styled attributes are missing.
 */
package de.welsarex.tools.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ActionBarMetrics {
    private static final int[] actionBarSizeAttrs = { android.R.attr.actionBarSize };
    Context context;

    public int getActionBarHeight() {

        if (context == null) {
            return 0;
        }

        Resources.Theme theme = context.getTheme();

        if (theme == null) {
            return 0;
        }

        TypedArray styledAttributes = theme.obtainStyledAttributes(actionBarSizeAttrs);

        if (styledAttributes == null) {
            return 0;
        }

        // This defaults to 0 when the attribute is unset, and the cast below truncates, so 56.7
        // becomes 56.
        float actionBarSize = styledAttributes.getDimension(0, 0);

        // The TypedArray has to be recycled once its value has been read.
        styledAttributes.recycle();

        return (int) actionBarSize;
    }
}
