/*
 * Yields a file extension, not a full name: for file Uris from the path, for content Uris from the
 * MIME helper, which must be set first.
 */
package de.welsarex.epostapp.common.files;

import android.net.Uri;

import de.welsarex.tools.MimeTypes;

import java.io.File;

import com.google.common.io.Files;

public class FileNameResolver {
	MimeTypes tools;

	public FileNameResolver() {
	}

	public String resolve(final Uri uri) {
		String result = "";
		// Scheme matching ignores case; a Uri with no scheme or any other scheme matches neither
		// branch and gets an empty string.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			result = fileNameFromPath(uri);
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			result = tools.getExtensionFromUri(uri);
			// A null from the MIME helper is turned into an empty string, so callers never receive
			// null.
			if (result == null)
				result = "";
		}

		return result;
	}

	private String fileNameFromPath(Uri uri) {
		final File file = new File(uri.getPath());
		final String name = file.getName();

		// Extension of the file name; extensions other than pdf and jpg become jpg
		final String extension = Files.getFileExtension(name);
		// Empty, pdf and jpg are returned unchanged, case kept; any other, e.g. scan.png, yields
		// jpg by reading the extension of scan.jpg.
		if (extension.isEmpty() || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("jpg")) {
			return Files.getFileExtension(name);
		}

		String base = Files.getNameWithoutExtension(name);
		return Files.getFileExtension(base + ".jpg");
	}
}
