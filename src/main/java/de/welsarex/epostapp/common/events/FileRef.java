/*
 * Immutable value naming a file together with its MIME type and Android Uri, all fixed at
 * construction.
 */
package de.welsarex.epostapp.common.events;

import android.net.Uri;

public class FileRef {
	public final String name;
	public final String mimeType;
	public final Uri uri;

	public FileRef(String name, String mimeType, Uri uri) {
		this.name = name;
		this.mimeType = mimeType;
		this.uri = uri;
	}
}
