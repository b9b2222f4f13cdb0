/*
 * ListView that sets its own layout height to fit all rows, recalculated during drawing.
 */
package de.welsarex.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

	private ViewGroup.LayoutParams layoutParams;

	private int lastCount = 0;

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputing only when the item count changes keeps setLayoutParams from running on every
		// draw.
		if (getCount() != lastCount) {
			lastCount = getCount();
			layoutParams = getLayoutParams();

			View firstChild = null;
			int rowHeight = 0;

			if (getChildCount() > 0) {
				firstChild = getChildAt(0);
				if (firstChild != null) {
					rowHeight = firstChild.getHeight();
				}
			}

			rowHeight += getDividerHeight();

			// Assumes every row is as tall as the first visible child plus the divider, minus 2
			// pixels. For example, 5 items with 40px rows and a 1px divider give 5*41-2 = 203.
			layoutParams.height = getCount() * (lastCount > 0 ? rowHeight : 0) - 2;

			setLayoutParams(layoutParams);
		}

		super.onDraw(canvas);
	}
}
