package de.welsarex.imageview;

import android.net.Uri;

/**
 * Where the image of a SubsamplingImageView comes from.
 */
public final class ImageSource {

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * A content:, file: or other uri that the view's bitmap decoder can read.
     */
    public static ImageSource fromUri(String uri) {
        return new ImageSource(Uri.parse(uri));
    }

    public Uri getUri() {
        return uri;
    }
}
