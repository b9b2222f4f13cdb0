package de.welsarex.tools.ui;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Size and place of the system navigation bar, measured once in init() as the difference between
 * the real display size and the size left to the app.
 */
public class NavigationBarMetrics {

	Activity activity;

	private int barWidth = 0;
	private int barHeight = 0;

	/**
	 * Call this after activity is set. Until then, or with no activity, both sizes stay 0 and no
	 * bar is reported.
	 */
	void init() {
		if (activity == null) {
			return;
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point realSize = new Point();
		Point appSize = new Point();
		display.getRealSize(realSize);
		display.getSize(appSize);
		// getSize leaves out the bar and getRealSize includes it. For example, a real height of
		// 1920 and an app height of 1794 give a bar 126 pixels high.
		barWidth = realSize.x - appSize.x;
		barHeight = realSize.y - appSize.y;
	}

	public boolean hasNavigationBar() {
		return barWidth > 0 || barHeight > 0;
	}

	/**
	 * In landscape on phones the bar sits at the right edge and takes width instead of height.
	 */
	public boolean isNavigationBarOnSide() {
		// Only the width counts here, since a bottom bar reduces the height alone.
		return barWidth > 0;
	}

	public int getNavigationBarWidth() {
		return barWidth;
	}
}
