package de.welsarex.epostapp.common.ui.support;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Shows the running work of a SelectionHost as the refresh indicator of its pull-to-refresh
 * layouts (list and grid); a layout the current screen lacks stays null and is skipped.
 */
public class SwipeRefreshViewsBase implements SelectionHelper {

	SwipeRefreshLayout swipeRefreshLayout;

	SwipeRefreshLayout swipeRefreshLayoutGrid;

	@Override
	public void onSelectionStarted() {
		setRefreshing(true);
	}

	@Override
	public void onSelectionFinished() {
		setRefreshing(false);
	}

	/**
	 * Both layouts get the same state, so switching between list and grid keeps the indicator
	 * right. Skipping null lets screens with only one layout use this.
	 */
	private void setRefreshing(boolean refreshing) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(refreshing);
		}
		if (swipeRefreshLayoutGrid != null) {
			swipeRefreshLayoutGrid.setRefreshing(refreshing);
		}
	}
}
