/*
 * Derives a readable file name for a Uri, preferring the provider's display name, then its title,
 * then the last path segment. When the chosen name has no extension, one is appended, taken from
 * the provider's data path if that has one, otherwise from fallbackResolver. Both context and
 * fallbackResolver must be set before use, as DefaultDisplayNameResolver does.
 */
package de.welsarex.epostapp.common.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import de.welsarex.tools.StringUtils;

import java.io.File;

import com.google.common.io.Files;

public class DisplayNameResolver {
	protected Context context;
	FileNameResolver fallbackResolver;

	public DisplayNameResolver() {
	}

	public String resolveDisplayName(Uri uri) {
		String result = "";
		String fallbackExtension = "";
		Cursor meta = context.getContentResolver().query(uri, null, null, null, null);
		// Only the first row is read; a null cursor or an empty result leads straight to the path
		// fallback.
		if (meta != null && meta.moveToNext()) {
			int idName = meta.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			int idTitle = meta.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
			int idPath = meta.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

			if (idName >= 0)
				result = meta.getString(meta.getColumnIndex(OpenableColumns.DISPLAY_NAME));
			if (org.apache.commons.lang3.StringUtils.isEmpty(result) && idTitle >= 0)
				result = meta.getString(meta.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
			// The data column holds a file path, read here only for its extension.
			if (idPath >= 0)
				fallbackExtension = meta.getString(meta.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

			meta.close();
		}
		if (org.apache.commons.lang3.StringUtils.isEmpty(result))
			result = new File(uri.getPath()).getName();

		// Example: name scan with data path /sdcard/scan.png becomes scan.png; with no usable data
		// path, the fallback resolver's extension is appended instead.
		if (org.apache.commons.lang3.StringUtils.isEmpty(Files.getFileExtension(result))) {
            if (!StringUtils.isEmpty(fallbackExtension)&& !Files.getFileExtension(fallbackExtension).isEmpty()) {
                result = String.format("%s.%s", result, Files.getFileExtension(fallbackExtension));
            } else {
                fallbackExtension = fallbackResolver.resolve(uri);
                if (!StringUtils.isEmpty(fallbackExtension))
                    result = String.format("%s.%s", result, fallbackExtension);
            }
        }

		// Empty only when every source, including the path's last segment, yielded nothing.
		if (result.isEmpty())
			throw new IllegalStateException();

		return result;
	}
}
