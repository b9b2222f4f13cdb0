package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;

import de.welsarex.epostapp.common.ui.DocumentUriResolver;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;

import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Ui adapter for binding document cursor data into document entry views
 */
public class DocumentEntryAdapter extends SimpleCursorAdapter   {

	private final boolean gridMode;
    protected Context context;
    private View.OnClickListener clickListener;
    protected DocumentUriResolver uriResolver;
	protected DocumentCursor documentCursor;
  /**
	 * Passed on to the entry views, where it controls the context menu and its click area.
	 */
	private boolean showImages = true;

	public DocumentEntryAdapter(Context context, boolean gridMode, Cursor cursor,
			String[] from, int[] to, int flags, View.OnClickListener clickListener) {
		super(context, 0, cursor, from, to, flags);
		this.context = context;
		documentCursor = new DocumentCursor(cursor);
		uriResolver = new DocumentUriResolver();
		this.gridMode = gridMode;
		this.clickListener = clickListener;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
    // The raw cursor is wrapped once, so the adapter and its parent share the same DocumentCursor;
    // a null cursor clears both.
    documentCursor = cursor != null ? new DocumentCursor(cursor) : null;
    return super.swapCursor(documentCursor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DocumentEntryView documentEntryView;

		// Retrieve a new view, if necessary.
		if (convertView == null) {
			// Grid mode creates DocumentGridEntryView and list mode creates DocumentListEntryView.
			if (gridMode) {
        documentEntryView = DocumentGridEntryView.create(context);
      } else {
        documentEntryView = DocumentListEntryView.create(context);
      }
		} else {
      // Recycled views are assumed to be DocumentEntryView instances that this adapter created.
      documentEntryView = (DocumentEntryView) convertView;
		}

		// Move the cursor to the requested entry and bind it, if a cursor is present.
		if (documentCursor != null) {
			documentCursor.moveToPosition(position);
      bindEntry(documentEntryView);
		}

		return documentEntryView;
	}

	/**
	 * Retrieve the entry data from the cursor and populate the document view data with the
	 * values retrieved. If no image is configured or the image Uri cannot be resolved,
	 * the content type icon is used as a fallback.
	 * @param documentEntryView the document view to populate
	 */
	protected void bindEntry(
			final DocumentEntryView documentEntryView) {

		// Retrieve entry data
    String filename = documentCursor.getName();
    String contentType = documentCursor.getContentType();
    Date lastChangedDate = documentCursor.getFilesystemModified();
    long fileSize = documentCursor.getSize();
    String imageUri = documentCursor.getThumbnailUri();

    // provide fallback image
    if (Strings.isNullOrEmpty(imageUri) &&
        contentType.startsWith("image")) {
      imageUri = "download://"+documentCursor.getBlobId();
    }

    boolean fileExists = ! Strings.isNullOrEmpty(imageUri);

		Uri uri;
    try {
      // If resolving the Uri throws, the content-type icon is used and the entry is marked as
      // having no file.
      uri = resolveUri(contentType, imageUri, gridMode);
    } catch (FileNotFoundException e) {
      uri = uriResolver.getContentTypeUri(contentType, gridMode);
      fileExists = false;
    }

		documentEntryView.bind(filename, uri, clickListener, lastChangedDate, fileSize,
								 showImages, contentType, fileExists, uriResolver);
	}

	public Uri resolveUri(String contentType, String uri, boolean thumbnail) throws FileNotFoundException {
		if (Strings.isNullOrEmpty(uri)) {
			return uriResolver.getContentTypeUri(contentType, thumbnail);
		} else {
			return Uri.parse(uri);
		}

	}

	public void setShowImages(boolean showImages) {
		this.showImages = showImages;
	}

    /**
     * Scans the whole cursor from the start and returns the first position whose uid matches, or
     * Integer.MIN_VALUE if none does; it moves the cursor's position. A null uid from the cursor
     * throws.
     */
    public int findPosition(final String documentUid) {

        boolean moved = documentCursor.moveToFirst();
        int position = Integer.MIN_VALUE;

        while (moved && position == Integer.MIN_VALUE) {

            final String otherUid = documentCursor.getDocumentUid();

            if (otherUid.equals(documentUid)) {
                position = documentCursor.getPosition();
            }
            moved = documentCursor.moveToNext();

        }

        return position;

    }

    public boolean hasItem(final String documentUid) {
        return findPosition(documentUid) != Integer.MIN_VALUE;
    }
}
