package de.welsarex.epostapp.util2;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Gives the app-wide Picasso image loader.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Picasso getImageLoader(Context context) {
        return Picasso.with(context.getApplicationContext());
    }
}
