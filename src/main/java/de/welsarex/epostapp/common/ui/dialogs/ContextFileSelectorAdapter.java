/*
 * Subclass whose factory copies the given Context into the inherited public context field, which
 * createFileViewHolder needs to get its layout inflater.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;

public final class ContextFileSelectorAdapter extends FileSelectorAdapter {

	private Context boundContext;

	private ContextFileSelectorAdapter(final Context boundContext) {
		this.boundContext = boundContext;
		initContext();
	}

	public static ContextFileSelectorAdapter create(final Context context) {
		return new ContextFileSelectorAdapter(context);
	}

	private void initContext() {
		context = boundContext;
	}

}
