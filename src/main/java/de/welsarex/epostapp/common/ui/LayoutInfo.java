package de.welsarex.epostapp.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Answers layout questions from the current screen width: phones show one pane, screens of
 * 600 dp and more show list and detail side by side (wide from 960 dp).
 */
public class LayoutInfo {

    private static final int TWO_PANE_MIN_WIDTH_DP = 600;
    private static final int WIDE_MIN_WIDTH_DP = 960;

    protected Context context;

    /**
     * Read anew on every call, so the answers follow rotation and window size changes; context
     * must be set before any call.
     */
    private int screenWidthDp() {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.screenWidthDp;
    }

    public boolean isTwoPane() {
        return screenWidthDp() >= TWO_PANE_MIN_WIDTH_DP;
    }

    public boolean isWide() {
        return screenWidthDp() >= WIDE_MIN_WIDTH_DP;
    }

    /**
     * For example, a screen 720 dp wide is two-pane and medium, and one 1024 dp wide is wide.
     */
    public boolean isMedium() {
        return isTwoPane() && !isWide();
    }

    /**
     * Only two-pane screens have the right-hand panel that folds away, and its title, while
     * several rows are selected.
     */
    public boolean isMultiSelect() {
        return isTwoPane();
    }

    /**
     * Two-pane screens open documents next to the list, so rapid repeated opens are dropped
     * there.
     */
    public boolean isSelectionActive() {
        return isTwoPane();
    }

    /**
     * The login box sits in the middle of the screen on two-pane screens.
     */
    public boolean hasCenterLayout() {
        return isTwoPane();
    }

    public int dpToPx(int dp) {
        // Rounded to the nearest pixel: at density 1.5, 10 dp gives 15 px, and 7 dp gives 11 px
        // because 10.5 rounds up.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * PdfRenderer exists from Lollipop on.
     */
    public boolean isPdfRenderingSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
