package net.melviren.android.vision;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * Hands JPEG bytes to another activity through an intent; like {@link BitmapFuture} the bytes stay
 * in this process and the parcel only carries a key to them.
 */
public class JpegFuture implements Parcelable {

    /**
     * Shared by writer and reader in this process; a key read in another process finds nothing
     * here.
     */
    private static final InProcessValues<byte[]> VALUES = new InProcessValues<>();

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
        // Every write stores the bytes again under a new key, taking one of the six kept slots.
        dest.writeLong(VALUES.put(mJpeg));
    }

    public static final Creator<JpegFuture> CREATOR = new Creator<JpegFuture>() {
        @Override
        public JpegFuture createFromParcel(final Parcel source) {
            // The bytes are null when the key has been dropped or was never put in this store.
            return new JpegFuture(VALUES.get(source.readLong()));
        }

        @Override
        public JpegFuture[] newArray(final int size) {
            return new JpegFuture[size];
        }
    };
}
