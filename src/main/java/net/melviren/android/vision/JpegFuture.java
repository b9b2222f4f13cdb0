package net.melviren.android.vision;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands JPEG bytes to another activity through an intent; like {@link BitmapFuture} the bytes stay
 * in this process and the parcel only carries a key to them.
 */
public class JpegFuture implements Parcelable {

    /**
     * Values written to parcels, by key; only the last few are kept, which covers the scanner's
     * original, document and their hand-over to the upload screen and back.
     */
    private static final Map<Long, byte[]> VALUES = new LinkedHashMap<Long, byte[]>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Long, byte[]> eldest) {
            return size() > 6;
        }
    };
    private static long sNextKey;

    private final byte[] mJpeg;

    public JpegFuture(final byte[] jpeg) {
        mJpeg = jpeg;
    }

    public byte[] get() {
        return mJpeg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        synchronized (VALUES) {
            final long key = ++sNextKey;
            VALUES.put(key, mJpeg);
            dest.writeLong(key);
        }
    }

    public static final Creator<JpegFuture> CREATOR = new Creator<JpegFuture>() {
        @Override
        public JpegFuture createFromParcel(final Parcel source) {
            synchronized (VALUES) {
                return new JpegFuture(VALUES.get(source.readLong()));
            }
        }

        @Override
        public JpegFuture[] newArray(final int size) {
            return new JpegFuture[size];
        }
    };
}
