/*
 * Interface for decoding an image in rectangles: readSize reports dimensions as a Point,
 * decodeRegion renders one source rectangle at a sample size, and isReady and recycle report
 * readiness and release it.
 */
package de.welsarex.imageview.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Decodes rectangular regions of an image.
 */
public interface RegionDecoder {
    Point readSize(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
    Bitmap decodeRegion(Rect sRect, int sampleSize);
    boolean isReady();
    void recycle();
}
