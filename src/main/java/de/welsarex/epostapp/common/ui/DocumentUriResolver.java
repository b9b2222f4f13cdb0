package de.welsarex.epostapp.common.ui;

import android.content.ContentResolver;
import android.graphics.Color;
import android.net.Uri;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.safe.R;

/**
 * Gives the icon and the background colour that stand for a document's content type when no
 * preview image of it exists.
 */
public class DocumentUriResolver {

    /**
     * An android.resource uri of the type's icon, which the image loader can load like any other
     * uri; images get the picture icon, everything else the text icon.
     */
    public Uri getContentTypeUri(String contentType, boolean thumbnail) {
        // Any content type that is not an image, including null and PDF, gets the text icon.
        int icon = isImage(contentType) ? R.drawable.list_bild : R.drawable.list_text;
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + EPostApplication.getAppContext().getPackageName() + "/" + icon);
    }

    public int getContentTypeColor(String contentType) {
        // PDF is tested before isImage so it gets its own colour; a null type falls through to the
        // grey.
        if (contentType != null && contentType.equals("application/pdf")) {
            return Color.rgb(0xC6, 0x28, 0x28);
        }
        return isImage(contentType) ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x45, 0x5A, 0x64);
    }

    private boolean isImage(String contentType) {
        // Prefix match: "image/png" and "image/jpeg" count, and so does any other type starting
        // with "image". Null counts as not an image.
        return contentType != null && contentType.startsWith("image");
    }
}
