/*
 * Tells whether a Uri points at something that exists: file Uris by checking the file system, all
 * others by trying to open a stream through the Context's content resolver. The context field must
 * be set first, as ContextUriExistenceChecker does.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.util2.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriExistenceChecker {
	protected Context context;

	Logs.Log2 logger = Logs.getLog(UriExistenceChecker.class);

	private boolean canOpen(Uri uri) {
		try {
			InputStream stream = context.getContentResolver().openInputStream(uri);
			// Only the opening matters, so the stream is closed right away
			stream.close();

			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} catch (IOException e) {
			// The stream could be opened, so the document exists
			return true;
		}
	}

	private boolean existsAsFile(Uri uri) {
		final File file = new File(uri.getPath());

		return file.exists();
	}

	public boolean exists2(final Uri uri) {
		// A null Uri is reported as absent rather than causing a failure.
		if (uri == null)
			return false;

		if (uri.getScheme().equals("file")) {
			return existsAsFile(uri);
		}

		return canOpen(uri);
	}

}
