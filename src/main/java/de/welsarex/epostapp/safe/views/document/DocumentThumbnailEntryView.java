/*
 * Entry view that extends the base binding with thumbnail styling: a white background and fitted
 * image when a file image exists, or the content type colour with a centred icon otherwise. It
 * reads backgroundLayout and contextMenuClickArea, which a subclass must have bound before bind
 * runs.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.welsarex.epostapp.common.ui.DocumentUriResolver;

import java.util.Date;

public class DocumentThumbnailEntryView extends DocumentEntryView {

  public DocumentThumbnailEntryView(Context context) {
    super(context);
  }

  protected RelativeLayout backgroundLayout;

  @Override
  public void bind(String filename, Uri imageUri,
                   OnClickListener menuClickListener, Date lastChangedDate, long fileSize,
                   boolean showImages, String contentType, boolean fileExists, DocumentUriResolver uriResolver) {
    super.bind(filename, imageUri, menuClickListener, lastChangedDate, fileSize,
               showImages, contentType, fileExists, uriResolver);

    if (fileExists) {
      backgroundLayout.setBackgroundColor(Color.WHITE);
      iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    } else {
      backgroundLayout.setBackgroundColor(uriResolver.getContentTypeColor(contentType));
      iconView.setScaleType(ImageView.ScaleType.CENTER);
    }

    if (showImages) {
      contextMenuClickArea.setOnClickListener(menuClickListener);
    } else {
      // Passing null clears any listener left from an earlier bind, which matters because the
      // adapter reuses these views for other rows.
      contextMenuClickArea.setOnClickListener(null);
    }
  }

}
