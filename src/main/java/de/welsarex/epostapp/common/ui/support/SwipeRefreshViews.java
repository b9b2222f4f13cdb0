/*
 * Holder of two SwipeRefreshLayout references, filled in by view-change notification. At creation
 * it registers with whatever OnViewChangedNotifier is current. When notified, it looks up both
 * layouts by id through the finder. Either one may be null if the finder has no view with that id.
 */
package de.welsarex.epostapp.common.ui.support;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import de.welsarex.safe.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwipeRefreshViews extends SwipeRefreshViewsBase implements OnViewChangedListener {

	private Context context;

	private SwipeRefreshViews(final Context context) {
		this.context = context;
		injectMembers();
	}

	public static SwipeRefreshViews create(final Context context) {
		return new SwipeRefreshViews(context);
	}

	private void injectMembers() {
		// Registration goes to the current notifier, so create must run while the intended one is
		// in place.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewChanged(final HasViews finder) {
		// Both fields are overwritten on each notification, so they follow the latest view.
		swipeRefreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayoutGrid = (SwipeRefreshLayout) finder.internalFindViewById(R.id.swipeRefreshLayoutGrid);
	}

}
