package net.melviren.android.vision;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Hands a bitmap to another activity through an intent without writing its pixels into the
 * parcel: the bitmap is kept in this process and the parcel only carries a key to it.
 */
public class BitmapFuture implements Future<Bitmap>, Parcelable {

    /**
     * Static, so only a reader in this same process can find the bitmap behind a key.
     */
    private static final InProcessValues<Bitmap> VALUES = new InProcessValues<>();

    private final Bitmap mBitmap;

    public BitmapFuture(final Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        // The bitmap exists from construction, so there is nothing to cancel or wait for.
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
        // Only the key goes into the parcel, and each write calls VALUES.put again.
        dest.writeLong(VALUES.put(mBitmap));
    }

    /**
     * Parcelable requires a public static field with exactly this name.
     */
    public static final Creator<BitmapFuture> CREATOR = new Creator<BitmapFuture>() {
        @Override
        public BitmapFuture createFromParcel(final Parcel source) {
            return new BitmapFuture(VALUES.get(source.readLong()));
        }

        @Override
        public BitmapFuture[] newArray(final int size) {
            return new BitmapFuture[size];
        }
    };
}
