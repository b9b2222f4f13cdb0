/*
 * Text span that applies a typeface loaded from the assets folder "fonts/<name>", plus an optional
 * text size, when text is measured and drawn. Loaded typefaces go into a static LRU cache of
 * twelve, keyed by name and shared by every instance.
 */
package net.melviren.android.vision;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * An <code>LruCache</code> for previously loaded typefaces.
     */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<>(12);

    private Typeface mTypeface;
    private String mTypeFaceFileName;
    private float mTextSize;

    /**
     * Loads the {@link Typeface} from the assets' fonts folder, using the cache when possible.
     */
    public TypefaceSpan(final Context context, final String typefaceName, final float textSize) {
        // Looks in the cache first; on a miss, the font is loaded through the application
        // context's assets and cached under the same name.
        mTypeface = sTypefaceCache.get(typefaceName);

        mTypeFaceFileName = typefaceName;
        mTextSize = textSize;

        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));

            // Cache the loaded Typeface
            sTypefaceCache.put(typefaceName, mTypeface);
        }
    }

    String getTypeFaceFileName() {
        return mTypeFaceFileName;
    }

    float getTextSize() {
        return mTextSize;
    }

    @Override
    public void updateMeasureState(final TextPaint p) {
        p.setTypeface(mTypeface);

        // A size of zero or less leaves the paint's size unchanged; updateDrawState makes the same
        // changes, so measuring and drawing agree.
        if (mTextSize > 0) {
            p.setTextSize(mTextSize);
        }

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(final TextPaint p) {
        p.setTypeface(mTypeface);

        if (mTextSize > 0) {
            p.setTextSize(mTextSize);
        }

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
