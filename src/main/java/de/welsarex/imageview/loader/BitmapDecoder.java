/*
 * Single-method interface that turns the image at a Uri into one Bitmap, declaring package-lookup
 * and I/O failures.
 */
package de.welsarex.imageview.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes a whole image into a bitmap.
 */
public interface BitmapDecoder {
    Bitmap decodeBitmap(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
