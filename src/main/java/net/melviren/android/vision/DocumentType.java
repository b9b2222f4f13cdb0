package net.melviren.android.vision;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The kinds of document the scanner looks for. Each type carries the formats (height divided by
 * width, as seen with the device held upright) that a detected document may have.
 * <p>
 * Parcelled by constant name, the same way the app's payment type writes itself.
 * </p>
 */
public enum DocumentType implements Parcelable {
    /** DIN A4 or US letter page, upright. */
    INVOICE(297f / 210f, 11f / 8.5f),
    /** Remittance slip (about 210 mm by 106 mm), lying across the screen. */
    REMITTANCE_SLIP(106f / 210f),
    /** DIN A4 page with the remittance slip printed on it. */
    INTEGRATED_REMITTANCE_SLIP(297f / 210f);

    /**
     * Height over width. INVOICE allows 297/210 ≈ 1.414 and 11/8.5 ≈ 1.294. The slip's 106/210 ≈
     * 0.505 is below 1 because the slip is wider than tall.
     */
    private final float[] formats;

    DocumentType(final float... formats) {
        this.formats = formats;
    }

    /**
     * A copy, so callers cannot change the array shared by every use of the constant.
     */
    public float[] getFormats() {
        return formats.clone();
    }

    public static final Creator<DocumentType> CREATOR = new Creator<DocumentType>() {
        @Override
        public DocumentType createFromParcel(final Parcel source) {
            // Must read exactly what writeToParcel writes; an unknown name makes valueOf throw.
            return DocumentType.valueOf(source.readString());
        }

        @Override
        public DocumentType[] newArray(final int size) {
            return new DocumentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name());
    }
}
