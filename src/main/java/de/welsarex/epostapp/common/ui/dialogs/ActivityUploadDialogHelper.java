/*
 * Subclass whose factory stores the given Context in the inherited activity field, which show
 * later casts to BaseActivity, so callers must pass such an activity.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;

public final class ActivityUploadDialogHelper extends UploadDialogHelper {

	private Context context;

	private ActivityUploadDialogHelper(final Context context) {
		this.context = context;
		bindContext();
	}

	public static ActivityUploadDialogHelper create(final Context context) {
		return new ActivityUploadDialogHelper(context);
	}

	private void bindContext() {
		activity = context;
	}
}
