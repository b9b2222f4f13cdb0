/*
 * Builds NavigationBarMetrics from a context. The inherited activity field is set only when that
 * context is an Activity, a warning is logged otherwise, and init runs in both cases.
 */
package de.welsarex.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class NavigationBarMetricsFactory extends NavigationBarMetrics {
	private Context context;

	private NavigationBarMetricsFactory(Context context) {
		this.context = context;
		resolveActivity();
	}

	public static NavigationBarMetricsFactory create(Context context) {
		return new NavigationBarMetricsFactory(context);
	}

	private void resolveActivity() {
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			// For a null context, instanceof is false and this line throws NullPointerException
			// from getClass.
			Log.w("NavigationBarHeightCalc", "Due to Context class " + this.context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
		}

		init();
	}
}
