/*
 * Enum of payment document types with a single constant. It gives a localized label, converts to
 * the API's doc-type hint, and travels through a Parcel by constant name.
 */
package de.welsarex.epostapp.safe.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.welsarex.epostapp.rest.safe.doctype.DocTypeHintType;
import de.welsarex.safe.R;

@Deprecated
public enum SafePaymentType implements Parcelable {
    INVOICE(R.string.safe_payment_selection_invoice);

    private final int labelResId;

    SafePaymentType(int labelResId) {
        this.labelResId = labelResId;
    }

    public String getLabel(Context context) {
        return context.getString(labelResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the constant's name is written; describeContents returns 0 because nothing special
        // is contained.
        dest.writeString(toString());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readValue(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public Enum readValue(Parcel source) {
            // Reads back the name that writeToParcel wrote and resolves it with Enum.valueOf on a
            // class looked up by name at run time. A missing class raises a RuntimeException, and
            // an unknown name makes valueOf throw.
            String valueName = source.readString();
            try {
                Class<Enum> gvClass = (Class<Enum>) Class.forName("net.melviren.android.vision.DocumentType");
                return Enum.valueOf(gvClass, valueName);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Gini library not found");
            }
        }
        public SafePaymentType[] createArray(int size) {
            return new SafePaymentType[size];
        }
    };

    /**
     * INVOICE is the only constant, so every path returns Invoice.
     */
    public DocTypeHintType toApiType() {
        switch (this) {
            case INVOICE:
                return DocTypeHintType.Invoice;
        }

//        can never happen:
        return DocTypeHintType.Invoice;
    }
}
