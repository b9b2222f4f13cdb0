/*
 * Blurs a bitmap on a RenderScript context that is created and destroyed within each call. It
 * returns a new bitmap with the input's size and config, and the blur writes only to a separate
 * output allocation.
 */
package de.welsarex.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    public static Bitmap blurBitmap(Context context, Bitmap inBitmap, int radius) {

        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());

        RenderScript renderScript = RenderScript.create(context);

        Allocation inAllocation = Allocation.createFromBitmap(renderScript, inBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        Allocation outAllocation = Allocation.createTyped(renderScript, inAllocation.getType());

        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, inAllocation.getElement());

        intrinsicBlur.setInput(inAllocation);

        // ScriptIntrinsicBlur accepts only radii above 0 and up to 25, so any other value makes
        // setRadius throw.
        intrinsicBlur.setRadius(radius);

        intrinsicBlur.forEach(outAllocation);

        outAllocation.copyTo(outBitmap);

        // The native allocations are released only after copyTo has filled outBitmap.
        inAllocation.destroy();
        outAllocation.destroy();

        renderScript.destroy();

        return outBitmap;
    }

}
