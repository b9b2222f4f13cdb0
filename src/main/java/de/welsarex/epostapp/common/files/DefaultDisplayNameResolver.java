/*
 * Wires a DisplayNameResolver with a Context and a context-backed FileNameResolver as its
 * extension fallback, so resolveDisplayName works once create returns.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;

public final class DefaultDisplayNameResolver extends DisplayNameResolver {
	private Context context;

	private DefaultDisplayNameResolver(final Context context) {
		this.context = context;
		this.initialize();
	}

	public static DefaultDisplayNameResolver create(final Context context) {
		return new DefaultDisplayNameResolver(context);
	}

	private void initialize() {
        this.fallbackResolver = ContextFileNameResolver.create(context);
        // super is required; the private context field here hides the inherited one that
        // resolveDisplayName reads.
        super.context = context;
    }
}
