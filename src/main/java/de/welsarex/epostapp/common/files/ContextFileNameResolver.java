/*
 * Builds a FileNameResolver whose inherited MIME helper is the shared instance for the given
 * Context. The constructor is private, so create is the only entry point, and it fills the helper
 * before resolve can use it.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;

import de.welsarex.tools.SharedMimeTypes;

public final class ContextFileNameResolver extends FileNameResolver {
	private Context context;

	private ContextFileNameResolver(final Context context) {
		this.context = context;
		this.initialize();
	}

	public static ContextFileNameResolver create(final Context context) {
		return new ContextFileNameResolver(context);
	}

	private void initialize() {
        this.tools = SharedMimeTypes.getInstance(context);
    }
}
