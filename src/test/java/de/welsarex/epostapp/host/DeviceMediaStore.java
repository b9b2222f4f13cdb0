/*
 * Serves image files through a content provider registered under MediaStore's authority, so app
 * code that queries or opens images sees them. add appends a file and its MIME type to two
 * parallel static lists. It returns EXTERNAL_CONTENT_URI with the file's 1-based position
 * appended. query, getType and openFile use that position as the id and as an index back into the
 * lists. Nothing in this class clears the lists, so ids keep growing across add calls.
 */
package de.welsarex.epostapp.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (the host's part: the phone's media provider, authority "media"): the
 * images added here are listed under MediaStore.Images.Media.EXTERNAL_CONTENT_URI and opened by
 * their content uri.
 */
public class DeviceMediaStore extends ContentProvider {

	private static final List<File> images = new ArrayList<>();
	private static final List<String> types = new ArrayList<>();

	/** Registers the provider; call once per test class. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Adds an image file on the device; returns its content uri. */
	public static Uri add(File image, String mimeType) {
		images.add(image);
		types.add(mimeType);
		// Example: the third image added gets EXTERNAL_CONTENT_URI followed by /3, and id 3 maps
		// to index 2.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(images.size()));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Without a projection the full column set is used. The row.add calls name their columns,
		// so any value whose column the projection lacks is ignored.
		String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED};
		MatrixCursor cursor = new MatrixCursor(columns);
		// Rows run newest first, from the highest id down. The collection uri lists every image;
		// any other uri lists only the image whose id is its last segment.
		for (int i = images.size(); i >= 1; i--) {
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || String.valueOf(i).equals(uri.getLastPathSegment())) {
				File file = images.get(i - 1);
				MatrixCursor.RowBuilder row = cursor.newRow();
				row.add(MediaStore.Images.Media._ID, (long) i);
				row.add(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
				// TITLE is the file name without its last extension, so scan.jpg becomes scan.
				row.add(MediaStore.Images.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
				row.add(MediaStore.Images.Media.DATA, file.getPath());
				row.add(MediaStore.Images.Media.MIME_TYPE, types.get(i - 1));
				row.add(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
				// DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, as MediaStore's columns
				// use them.
				row.add(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// A last segment that is not a number throws NumberFormatException; an id outside 1 to
		// size throws IndexOutOfBoundsException.
		return types.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The file always opens read-only, whatever mode is asked for.
		return ParcelFileDescriptor.open(images.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
