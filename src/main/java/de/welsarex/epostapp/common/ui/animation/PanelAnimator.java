package de.welsarex.epostapp.common.ui.animation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Right-hand panel of the two-pane folder screen: it is folded away while several rows are
 * selected, and the selection title is shown in its place.
 */
public class PanelAnimator {

    private RelativeLayout rootLayout;
    private View panel;
    private TextView titleView;

    public static PanelAnimator create(Context context) {
        return new PanelAnimator();
    }

    /**
     * Only stores the views; nothing changes on screen until collapse, expand, update or reset.
     * Before this call, update, reset and expand do nothing.
     */
    public void animate(RelativeLayout rootLayout, View panel, TextView titleView) {
        this.rootLayout = rootLayout;
        this.panel = panel;
        this.titleView = titleView;
    }

    public void collapse() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void expand() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the panel folded while rows are checked; the title shows the selection.
     */
    public void update(int count, long id, int position) {
        // Only count is used; a count of 0 leaves the panel as it is, so reset() is what brings it
        // back.
        if (panel != null && count > 0) {
            collapse();
        }
    }

    public void reset() {
        if (titleView != null) {
            // The selection title is cleared before the panel returns.
            titleView.setText(null);
        }
        expand();
    }
}
