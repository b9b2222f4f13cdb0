package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.ui.DocumentUriResolver;
import de.welsarex.tools.ByteFormatter;
import de.welsarex.tools.DateFormatter;
import de.welsarex.safe.R;

import java.util.Date;

/**
 * Create a list entry view for document data. Assumes an existing Picasso object and performs
 * data binding using that Picasso
 */
public class DocumentEntryView extends LinearLayout {

    protected TextView titleText;

    protected ImageView iconView;

  View contextMenuButton;

  View contextMenuClickArea;

    protected LinearLayout detailsLayout;

	protected TextView lastChangedView;

    protected TextView sizeView;

    Picasso picasso;

    private final DateFormatter dateFormatter = new DateFormatter();
  /**
   * Creates the view and injects its dependencies.
   * @param context The context to use
   */
  public DocumentEntryView(Context context) {
    super(context);
    // Picasso is supplied through injection here; bind uses it, so bind must not run before
    // injection has happened.
    EPostApplication.getInstance().getAppComponent().inject(this);
  }

  /**
   * Bind the view contents to the given data by setting it through Picasso. The image
   * loading is performed asynchronously by the Picasso loader.
   *
   * @param filename   the name of file to display
   * @param imageUri   the uri of the file providing an image for display
   * @param menuClickListener  the context menu click handler to be registered with this view
   * @param lastChangedDate the last modification date to display
	 * @param fileSize the size of the file
	 * @param clickable Flag for controlling the clickability and the context menu visibility
	 * @param contentType The content type of the document to display
	 * @param fileExists true, if an image Uri could be resolved for the document
   * @param uriResolver Utility for resolving Uris
   */
	public void bind(String filename, Uri imageUri,
					 OnClickListener menuClickListener, Date lastChangedDate, long fileSize,
					 boolean clickable, String contentType, boolean fileExists, DocumentUriResolver uriResolver) {

		titleText.setText(filename);

		// The placeholder is chosen by whether the Uri text contains "download", which is the
		// scheme the adapter uses for its image fallback.
		picasso
				.load(imageUri)
				.priority(Picasso.Priority.LOW)
				.placeholder(imageUri.toString().contains("download") ? R.drawable.list_bild : R.drawable.list_text)
				.tag("THUMBNAILS")
				.into(iconView);

		detailsLayout.setVisibility(View.VISIBLE);
		lastChangedView.setText(dateFormatter.formatDateTime(lastChangedDate));
		sizeView.setText(ByteFormatter.formatSize(fileSize));

    // When the view is not clickable the menu button is hidden, but its old listener is kept.
    if (clickable) {
      contextMenuButton.setVisibility(View.VISIBLE);
      contextMenuButton.setOnClickListener(menuClickListener);
    } else {
      contextMenuButton.setVisibility(View.GONE);
    }
  }


}
