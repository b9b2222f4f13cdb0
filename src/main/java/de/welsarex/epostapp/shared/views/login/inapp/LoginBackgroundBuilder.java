/*
 * Builds the login screen's background bitmap. It decodes the login drawable at screen size, crops
 * a region chosen by host readiness and layout, scales it to fit the screen and keeps the
 * right-hand, screen-wide slice. When the host is not ready, the left region is used and then
 * blurred. Any step may hand back its input unchanged, so each intermediate bitmap is recycled
 * only when it differs from the step's result.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.graphics.Bitmap;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.ui.LayoutInfo;
import de.welsarex.safe.R;
import de.welsarex.tools.BlurUtils;
import de.welsarex.tools.ImageUtils;

public class LoginBackgroundBuilder {

    /**
     * Read only by composeLayout to choose between the center and right crops. Nothing in this
     * class assigns it.
     */
    LayoutInfo layoutInfo;
    /**
     * Must be set through setHost before buildBackground runs, because that method reads host
     * immediately.
     */
    InAppLoginView host;

    public void setHost(InAppLoginView host) {
        this.host = host;
    }

    /**
     * The caller owns the returned bitmap. If the blur path throws a RuntimeException, the
     * decoded, unblurred bitmap is returned instead.
     */
    public Bitmap buildBackground(ImageUtils.ScreenSize screenSize) {
        Bitmap sampledBitmap = ImageUtils.decodeSampledBitmap(EPostApplication.getInstance().getResources(),
                R.drawable.login_background,
                screenSize.getWidth(),
                screenSize.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap backgroundBitmap;
        if (host.isReady()) {
            // RGB_565 stores 2 bytes per pixel with no alpha, against 4 bytes for ARGB_8888.
            backgroundBitmap = composeLayout(sampledBitmap, screenSize, Bitmap.Config.RGB_565);

            // Recycling is skipped when composeLayout returned the same instance, since that would
            // hand back a recycled bitmap.
            if (sampledBitmap != backgroundBitmap) {
                sampledBitmap.recycle();
            }
        } else {
            try {
                Bitmap leftPartBitmap = composeLeftLayout(sampledBitmap,
                        screenSize,
                        Bitmap.Config.ARGB_8888);
                // The host activity is passed as the context, and 20 is handed to BlurUtils
                // unchanged.
                backgroundBitmap = BlurUtils.blurBitmap(
                        host.getActivity2(),
                        leftPartBitmap,
                        20
                );

                if (sampledBitmap != leftPartBitmap) {
                    sampledBitmap.recycle();
                }

                // Only the blurred result is returned, so the unblurred left crop is released
                // here.
                leftPartBitmap.recycle();
            } catch (RuntimeException e) {
                return sampledBitmap;
            }
        }

        return backgroundBitmap;
    }

    public Bitmap composeLayout(Bitmap bitmap, ImageUtils.ScreenSize screenSize, Bitmap.Config config) {
        Bitmap b;
        // The center or right region is chosen here. Either crop is then scaled to fit the screen
        // and trimmed to its right edge.
        if (layoutInfo.hasCenterLayout())
        {
            Bitmap centerPartBitmap = cropCenterPart(bitmap, config);
            Bitmap scaledBitmap = ImageUtils.scaleBitmapToFit(centerPartBitmap,
                    screenSize.getWidth(), screenSize.getHeight());

            if (centerPartBitmap != scaledBitmap) {
                centerPartBitmap.recycle();
            }
            b = cropRightPartForScreen(scaledBitmap, screenSize, config);
            if (scaledBitmap != b) {
                scaledBitmap.recycle();
            }
        } else
        {
            Bitmap rightPartBitmap = cropRightPart(bitmap, config);
            Bitmap scaledBitmap = ImageUtils.scaleBitmapToFit(rightPartBitmap,
                    screenSize.getWidth(), screenSize.getHeight());
            if (rightPartBitmap != scaledBitmap) {
                rightPartBitmap.recycle();
            }
            b = cropRightPartForScreen(scaledBitmap, screenSize, config);
            if (scaledBitmap != b) {
                scaledBitmap.recycle();
            }
        }
        return b;
    }

    public Bitmap composeLeftLayout(Bitmap bitmap, ImageUtils.ScreenSize screenSize, Bitmap.Config config) {
        Bitmap leftPartBitmap = cropLeftPart(bitmap, config);
        Bitmap scaledBitmap = ImageUtils.scaleBitmapToFit(leftPartBitmap,
                screenSize.getWidth(), screenSize.getHeight());
        if (leftPartBitmap != scaledBitmap) {
            leftPartBitmap.recycle();
        }
        // The left crop goes through the same scale-and-trim steps as composeLayout's branches.
        Bitmap b = cropRightPartForScreen(scaledBitmap, screenSize, config);
        if (scaledBitmap != b) {
            scaledBitmap.recycle();
        }
        return b;
    }

    /**
     * The seven values are passed through to cropBitmapByRatio as they stand. The center and right
     * crops differ only in the second to fourth values.
     */
    public Bitmap cropLeftPart(Bitmap bitmap, Bitmap.Config config) {
        return ImageUtils.cropBitmapByRatio(bitmap,
                0,
                964,
                3900,
                3364,
                5616,
                3744,
                config);
    }

    public Bitmap cropCenterPart(Bitmap bitmap, Bitmap.Config config) {
        return ImageUtils.cropBitmapByRatio(bitmap,
                0,
                210,
                3756,
                3430,
                5616,
                3744,
                config);
    }

    public Bitmap cropRightPart(Bitmap bitmap, Bitmap.Config config) {
        return ImageUtils.cropBitmapByRatio(bitmap,
                0,
                470,
                4676,
                3155,
                5616,
                3744,
                config);
    }

    /**
     * Keeps the rightmost strip that is one screen wide and one screen tall. For example, a
     * 1200-pixel-wide bitmap on a 1080-pixel screen is passed left edge 120 and right edge 1200.
     */
    public Bitmap cropRightPartForScreen(Bitmap bitmap,
                                         ImageUtils.ScreenSize screenSize,
                                         Bitmap.Config config) {
        int width = bitmap.getWidth();
        return ImageUtils.cropBitmap(
                bitmap,
                width - screenSize.getWidth(),
                0,
                width,
                screenSize.getHeight(),
                config);
    }
}
