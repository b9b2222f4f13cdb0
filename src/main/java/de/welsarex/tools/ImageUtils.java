/*
 * Static bitmap and screen helpers: sample-size based decoding of resources, scaling of drawables
 * and bitmaps, screen size lookup, and cropping by pixels or by ratios. The crop methods chain
 * from ratios to fractions to pixel rectangles, and decodeSampledBitmap calls
 * calculateInSampleSize between its two decode passes.
 */
package de.welsarex.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Window;

public class ImageUtils {
    /**
     * Returns 1 unless the image exceeds the request in either dimension; otherwise it returns the
     * smaller of the two rounded ratios. For example, 4000x3000 against 1000x1000 gives a width
     * ratio of 4 and a height ratio of 3, so 3. A 1500-pixel side against 1000 rounds 1.5 up to 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = (int) Math.round((double) height / (double) reqHeight);
            final int widthRatio  = (int) Math.round((double) width / (double) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Resources resources, int resId, int reqWidth, int reqHeight, Bitmap.Config defaultConfig) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values before the real decode.
        options.inJustDecodeBounds = true;

        // A null config leaves the decoder's default in place.
        if (defaultConfig != null) options.inPreferredConfig = defaultConfig;

        BitmapFactory.decodeResource(resources, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Scales the bounds by the ratio of whichever side differs more from its limit, with ties
     * going to height, and changes the passed drawable in place. For example, 200x100 into
     * 400x300: both sides differ by 200, so the factor is 300/100=3 and the bounds become 600x300.
     */
    public static Drawable scaleDrawableBounds(Drawable drawable, int maxWidth, int maxHeight) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        float factor;

        float widthDifference = Math.abs(width-maxWidth);
        float heightDifference= Math.abs(height-maxHeight);

        if ((widthDifference-heightDifference)>0) factor = maxWidth/(float)width;
        else factor = maxHeight/(float)height;

        drawable.setBounds(new Rect(0,0, (int)(factor*width), (int)(factor*height)));
        return drawable;
    }

    /**
     * Scales so the result covers the box, each side ending at least as large as its limit apart
     * from truncation. For example, 1000x500 into 800x600 first tries height 600, which gives
     * width 1200, and that is kept. 500x1000 into 800x600 gives width 300, which is too narrow, so
     * the result becomes 800x1600.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {

        int newHeight;
        int newWidth;

        if (maxWidth > maxHeight) {
            newHeight = maxHeight;
            newWidth = (int) (newHeight * (bitmap.getWidth() / (double) bitmap.getHeight()));

            if (newWidth < maxWidth) {
                newHeight = (int) (maxWidth * (bitmap.getHeight() / (double) bitmap.getWidth()));
                newWidth = maxWidth;
            }

        } else {
            // For a square or portrait box, the width is fitted first and the height is checked
            // afterwards.
            newWidth = maxWidth;
            newHeight = (int) (newWidth * (bitmap.getHeight() / (double) bitmap.getWidth()));

            if (newHeight < maxHeight) {
                newWidth = (int) (maxHeight * (bitmap.getWidth() / (double) bitmap.getHeight()));
                newHeight = maxHeight;
            }

        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static class ScreenSize {
        public int width;
        public int height;

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final boolean matches(int width, int height) {
            return (this.width == width && this.height == height);
        }

        @Override
        public final boolean equals(Object o) {
            return (o instanceof ScreenSize && (o == this || matches(((ScreenSize) o).width, ((ScreenSize) o).height)));
        }

        @Override
        public int hashCode() {
            // For example, 1080x1920 hashes to 1080*31+1920=35400. Equal sizes give equal hashes,
            // which matches equals.
            return width * 31 + height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static ScreenSize getScreenSize(Activity activity) {
        final DisplayMetrics displayDimension = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayDimension);
        int width = displayDimension.widthPixels;
        int height = displayDimension.heightPixels;
        return new ScreenSize(width, height);
    }

    public static ScreenSize getAvailableScreenSize(Activity activity) {
        ScreenSize result = getScreenSize(activity);
        int statusBarHeight = getStatusBarHeight(activity);

        //FIXME: why is this needed?
        result.height = result.height - statusBarHeight;

        return result;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle= new Rect();
        Window window= activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // Returns the top offset of the window's content view, which is 0 until that view has been
        // laid out.
        return window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    public static Bitmap cropBitmapByRatio(Bitmap bitmap, int ratioX0, int ratioY0, int ratioX1, int ratioY1, int ratioW, int ratioH, Bitmap.Config bitmapConfig) {
        // For example, a 1000x800 bitmap with ratios 1,1 to 3,3 over 4x4 becomes fractions 0.25 to
        // 0.75, then pixels 250,200 to 750,600, giving a 500x400 crop.
        return cropBitmapFractional(bitmap, ratioX0 / (double) ratioW, ratioY0 / (double) ratioH, ratioX1 / (double) ratioW, ratioY1 / (double) ratioH, bitmapConfig);
    }

    private static Bitmap cropBitmapFractional(Bitmap bitmap, double fractionX0, double fractionY0, double fractionX1, double fractionY1, Bitmap.Config bitmapConfig) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int x0 = (int) Math.round(fractionX0 * bitmapWidth);
        int y0 = (int) Math.round(fractionY0 * bitmapHeight);
        int x1 = (int) Math.round(fractionX1 * bitmapWidth);
        int y1 = (int) Math.round(fractionY1 * bitmapHeight);

        return cropBitmap(bitmap, x0, y0, x1, y1, bitmapConfig);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x0, int y0, int x1, int y1, Bitmap.Config bitmapConfig) {

        int width = x1 - x0;
        int height = y1 - y0;

        // x1 must exceed x0 and y1 must exceed y0; a zero or negative size makes createBitmap
        // throw IllegalArgumentException.
        Bitmap output = Bitmap.createBitmap(width, height, bitmapConfig);

        Canvas canvas = new Canvas(output);

        final Rect destRect = new Rect(0, 0, width, height);
        final Rect srcRect = new Rect(x0, y0, x1, y1);

        // The source and destination rectangles have the same size, so pixels are copied without
        // scaling.
        canvas.drawBitmap(bitmap, srcRect, destRect, null);

        return output;
    }

}
