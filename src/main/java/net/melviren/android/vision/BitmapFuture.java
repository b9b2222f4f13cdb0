package net.melviren.android.vision;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Hands a bitmap to another activity through an intent without writing its pixels into the
 * parcel: the bitmap is kept in this process and the parcel only carries a key to it.
 */
public class BitmapFuture implements Future<Bitmap>, Parcelable {

    /**
     * Values written to parcels, by key; only the last few are kept, which covers the scanner's
     * original, document and their hand-over to the upload screen and back.
     */
    private static final Map<Long, Bitmap> VALUES = new LinkedHashMap<Long, Bitmap>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Long, Bitmap> eldest) {
            return size() > 6;
        }
    };
    private static long sNextKey;

    private final Bitmap mBitmap;

    public BitmapFuture(final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Bitmap get() {
        return mBitmap;
    }

    @Override
    public Bitmap get(final long timeout, final TimeUnit unit) {
        return mBitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        synchronized (VALUES) {
            final long key = ++sNextKey;
            VALUES.put(key, mBitmap);
            dest.writeLong(key);
        }
    }

    public static final Creator<BitmapFuture> CREATOR = new Creator<BitmapFuture>() {
        @Override
        public BitmapFuture createFromParcel(final Parcel source) {
            synchronized (VALUES) {
                return new BitmapFuture(VALUES.get(source.readLong()));
            }
        }

        @Override
        public BitmapFuture[] newArray(final int size) {
            return new BitmapFuture[size];
        }
    };
}
