/*
 * Supplies every collaborator FileInfoResolver needs from one Context: the shared MIME helper, the
 * storage directories used by the safe-document check, a DefaultDisplayNameResolver for providers
 * that return no cursor, and an app cache file writer. The constructor is private, so create is
 * the only entry point.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;

import de.welsarex.epostapp.common.sharing.AppCacheFileWriter;
import de.welsarex.epostapp.util2.StorageDirectoriesProvider;
import de.welsarex.tools.SharedMimeTypes;

public final class DocumentInfoResolver extends FileInfoResolver {
	private Context context;

	private DocumentInfoResolver(final Context context) {
		this.context = context;
		this.initialize();
	}

	public static DocumentInfoResolver create(final Context context) {
		return new DocumentInfoResolver(context);
	}

	private void initialize() {
        this.tools = SharedMimeTypes.getInstance(context);
        this.preferences = StorageDirectoriesProvider.getInstance(context);
        this.displayNameResolver = DefaultDisplayNameResolver.create(context);
        this.extraResolver = AppCacheFileWriter.create(context);
    }
}
