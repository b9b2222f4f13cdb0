/*
 * Drives the AppCompat Toolbar found under R.id.toolbar in the activity. It installs the toolbar
 * as the support action bar, sets titles, slides the toolbar out of view and back, and toggles the
 * system bars along with it. The package-private fields activity, actionBarMetrics and
 * windowInsets must be set before any method runs, as ToolbarHandler does. Once fullscreen layout
 * is enabled, updatePadding sets the toolbar's right padding to the navigation bar width in
 * landscape with a side navigation bar, and restores the first-seen padding otherwise.
 */
package de.welsarex.epostapp.drawer;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import de.welsarex.safe.R;
import de.welsarex.tools.ui.ActionBarMetrics;
import de.welsarex.tools.ui.NavigationBarMetrics;

public class ToolbarHelper {

    private Toolbar toolbar;
    private boolean paddingEnabled = false;
    /**
     * Captured on the first updatePadding call made with padding enabled; every later update
     * starts from it, so navigation-bar padding is never added on top of itself.
     */
    private Rect basePadding = null;

    AppCompatActivity activity;
    ActionBarMetrics actionBarMetrics;
    NavigationBarMetrics windowInsets;
    public void setLayoutFullscreen(boolean enable) {
        this.paddingEnabled = enable;
        // The layout flags are only ever added here, even when enable is false; only
        // paddingEnabled follows the argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(vis);
        }
        updatePadding();
    }

    public void setupActionBar() {
        final ActionBar ab = getActionBar();
        // The toolbar is installed only when no support action bar exists yet, so a second call
        // leaves the existing bar and its up-button setting unchanged.
        if (ab == null) {
            activity.setSupportActionBar(getToolbar());
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitleResource(int titleResourceId) {
        ActionBar actionBar = getActionBar();
        // A resource id of 0 means no title: the activity title is left as it is and the action
        // bar stops showing a title.
        boolean hasText = titleResourceId != 0;
        if (hasText) {
            activity.setTitle(titleResourceId);
        }
        actionBar.setDisplayShowTitleEnabled(hasText);
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }

    public void onConfigurationChanged(Configuration config) {
        Toolbar tb = getToolbar();
        if (tb != null) {
            int height = actionBarMetrics.getActionBarHeight();
            ViewGroup.LayoutParams p = tb.getLayoutParams();
            p.height = height;
            tb.setMinimumHeight(height);
            tb.setLayoutParams(p);

            for (int i = 0; i < tb.getChildCount(); i++) {
                View v = tb.getChildAt(i);
                if (v instanceof ActionMenuView) {
                    break;
                }
            }

            // Padding is applied again because the orientation, and with it the isLandscape
            // result, may have changed.
            updatePadding();
            tb.invalidate();
        }
    }

    protected void updatePadding() {
        if (!paddingEnabled) {
            return;
        }

        // Example: a toolbar with padding 16,0,16,0 in landscape with a 48 px side navigation bar
        // gets 16,0,48,0; back in portrait it gets 16,0,16,0 again, because the right padding is
        // replaced rather than added to.
        if (basePadding == null) {
            basePadding = new Rect(getToolbar().getPaddingLeft(), getToolbar().getPaddingTop(),
                                   getToolbar().getPaddingRight(), getToolbar().getPaddingBottom());
        }
        if (isLandscape() && windowInsets.hasNavigationBar() && windowInsets.isNavigationBarOnSide()) {
            int padding = windowInsets.getNavigationBarWidth();
            getToolbar().setPadding(basePadding.left, basePadding.top, padding, basePadding.bottom);
        } else {
            getToolbar().setPadding(basePadding.left, basePadding.top, basePadding.right, basePadding.bottom);
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private Toolbar getToolbar() {
        if (toolbar == null) {
            // A null lookup is not cached, so the view is searched again on the next call.
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        }
        return toolbar;
    }
    private ActionBar getActionBar() {
        return activity.getSupportActionBar();
    }
    public void hideMenuItems(Integer... menues) {
        if (menues == null) {
            return;
        }
        // Each Integer is unboxed to an id; ids with no matching menu item are skipped.
        for (int menu : menues) {
            MenuItem menuItem = getToolbar().getMenu().findItem(menu);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
    }

    public void toggleToolbarVisibility() {
        int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
        // A Y of 0 or more counts as shown. The navigation flag is checked so that the system bars
        // are toggled only when their state differs from the toolbar's new state.
        if (getToolbar().getY() >= 0) {
            hideToolbar();
            if (vis != (vis | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                toggleSystemUiVisibility();
            }
        } else {
            showToolbar();
            if (vis == (vis | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) {
                toggleSystemUiVisibility();
            }
        }
    }
    public void hideToolbar() {
        // getToolbar() is evaluated before the argument, so the toolbar field is set when
        // getBottom is read. Moving up by the toolbar's bottom puts its lower edge at the top of
        // its parent, fully out of view.
        getToolbar().animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).setDuration(400).start();
    }
    public void showToolbar() {
        getToolbar().animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
    }
    public boolean isToolbarShowing() {
        // Both conditions must hold: the support action bar reports showing and the toolbar has
        // not been moved up.
        return getActionBar().isShowing() && getToolbar().getY() >= 0;
    }

    private void toggleSystemUiVisibility() {
        int newVis = activity.getWindow().getDecorView().getSystemUiVisibility();
        // XOR flips each flag. For example, on KitKat and later a state with none of the three
        // flags gets all three, and a second call clears them again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newVis ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newVis ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newVis ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
    }
}
