/*
 * Reads an image's EXIF orientation tag and turns it into a rotation in degrees: 90, 180, 270, or
 * 0 for a normal, missing or other value. getOrientation picks the reader by platform level, and
 * both readers fetch the bytes through a StreamSource for the given document uid.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.media.ExifInterface;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.util2.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifOrientation {

	public static int getOrientation(@javax.annotation.Nonnull String documentUid, @javax.annotation.Nonnull StreamSource streamSource) throws IOException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return getOrientationFromStream(documentUid, streamSource);
		} else {
			return getOrientationViaCopy(documentUid, streamSource);
		}
	}

	// Copies the image into a temporary file first, since reading EXIF data from a stream needs API 24
	private static int getOrientationViaCopy(@javax.annotation.Nonnull String documentUid, @javax.annotation.Nonnull StreamSource streamSource) throws IOException {
		// The copy goes into the app's cache directory and is marked for deletion only when the
		// process exits.
		File file = File.createTempFile("exif", ".jpg", EPostApplication.getAppContext().getCacheDir());
		file.deleteOnExit();
		try (FileOutputStream fos = new FileOutputStream(file)) {
			InputStream inputStream = streamSource.getStream(documentUid);
			// The whole stream is copied before ExifInterface opens the file by its path.
			IOUtils.copy(inputStream, fos);
			inputStream.close();
			int orientation;
			ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
			final int attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (attribute) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				// Any unmatched value, such as a flip orientation, falls through to 0, as does a
				// missing tag, which reads as ORIENTATION_NORMAL.
				default:
				case ExifInterface.ORIENTATION_NORMAL:
					orientation = 0;
			}
			IOUtils.closeQuietly(inputStream);
			return orientation;
		}
	}

	@SuppressLint("NewApi")
	private static int getOrientationFromStream(@javax.annotation.Nonnull String documentUid, @javax.annotation.Nonnull StreamSource streamSource) throws IOException {
		final ExifInterface exifInterface;
		// ExifInterface parses the tags in its constructor, so the stream can be closed before the
		// lookup below.
		try (InputStream inputStream = streamSource.getStream(documentUid)) {
			exifInterface = new ExifInterface(inputStream);
		}
		// Example: a tag value of ORIENTATION_ROTATE_180 gives 180, and a missing tag gives the
		// NORMAL default and so 0.
		final int attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int orientation;
		switch (attribute) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				orientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				orientation = 270;
				break;
			default:
			case ExifInterface.ORIENTATION_NORMAL:
				orientation = 0;
		}
		return orientation;
	}

	@FunctionalInterface
	public interface StreamSource {
		/**
		 * A FileNotFoundException thrown here leaves getOrientation as its IOException.
		 */
		InputStream getStream(@javax.annotation.Nonnull String documentUid) throws FileNotFoundException;
	}
}
