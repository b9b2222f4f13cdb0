/*
 * Runs the document scanner screen, handing menu items and the camera-preferences click to a
 * ScannerActivityDelegate that it builds for itself and reaches through getActivityDelegate. It
 * also defines the intent extra keys that callers and the delegate share, a parcelable Error enum,
 * and static helpers that store target-activity intents inside a launching intent. onCreate calls
 * super first. It then picks a title from the document type in the launching intent and passes
 * that title to ActivityHelpers after the title-centering and home-as-back setup.
 */
package net.melviren.android.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import net.melviren.ginivision.R;

public class ScannerActivity extends ForwardingActivity<ScannerActivityDelegate> {

    public static final String EXTRA_SHOW_HELP = "gini_extra_show_help";
    public static final String EXTRA_DOCUMENT = "document";
    /**
     * Key for the {@link DocumentType} within the {@link #EXTRA_DOCTYPE_BUNDLE}.
     */
    public static final String EXTRA_DOCTYPE = "doctype";
    public static final String EXTRA_ORIGINAL = "original";
    public static final String EXTRA_UPLOAD_ACTIVITY = "upload_activity";
    public static final String EXTRA_HELP_ACTIVITY = "help_activity";
    public static final String EXTRA_SET_WINDOW_FLAG_SECURE = "window_flag_secure";

    public static final String EXTRA_DEBUG_PREVIEW = "debug_preview";

    public static final String EXTRA_CREATE_JPEG_DOCUMENT_WITH_METADATA = "create_jpeg_with_metadata";
    public static final String EXTRA_ANGLE_THRESHOLD = "angle_threshold";
    public static final String EXTRA_BORDER_PERCENTAGE = "border_percentage";

    /**
     * This is a different key from EXTRA_DOCTYPE_BUNDLE, which is the bundle that onCreate reads
     * for the title.
     */
    public static final String EXTRA_DOCUMENT_BUNDLE = "documentBundle";

    /**
     * Bundle extra holding the document type under {@link #EXTRA_DOCTYPE}.
     */
    public static final String EXTRA_DOCTYPE_BUNDLE = "documentTypeBundle";

    public static final String EXTRA_DOCUMENT_JPEG = "document_jpeg";
    public static final String EXTRA_ERROR = "error";

    public static final String EXTRA_STORE_ORIGINAL = "store_original";

    /**
     * Scanner error result code; "gini" parsed as a base-24 number, plus one.
     */
    public static final int RESULT_ERROR = Integer.valueOf("gini", 24).intValue() + 1;

    /**
     * Document Scanner Errors
     */
    public enum Error implements Parcelable {
        LOW_MEMORY,
        NO_CAMERA;

        /**
         * Values are restored by ordinal, matching writeToParcel, so reordering or inserting
         * constants changes what a parceled value means; reading 1 yields NO_CAMERA.
         */
        public static Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(final Parcel source) {
                final Error[] values = Error.values();
                final int index = source.readInt();
                // An out-of-range index such as -1 or 2 fails here with IllegalArgumentException
                // rather than an array index error.
                if (index < 0 || index >= values.length) {
                    throw new IllegalArgumentException();
                }
                return values[index];
            }

            @Override
            public Error[] newArray(final int size) {
                return new Error[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // Only the ordinal is written, so the reading side must use the same constant order.
            dest.writeInt(ordinal());
        }

    }

    @Override
    protected ScannerActivityDelegate initActivityDelegate() {
        // Each call builds a new delegate bound to this activity instance.
        return new ScannerActivityDelegate(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The generic title is the default. It stays when the bundle is absent, when the bundle
        // holds no document type, or when the type matches none of the cases, since the switch has
        // no default branch.
        String title = getResources().getString(R.string.title_activity_scanner);
        final Bundle documentBundle = this.getIntent().getBundleExtra(EXTRA_DOCTYPE_BUNDLE);
        if (documentBundle != null) {
            final DocumentType docType = (DocumentType) documentBundle.getParcelable(EXTRA_DOCTYPE);
            if (docType != null) {
                switch (docType) {
                    case INVOICE:
                        title =
                                getResources().getString(R.string.title_activity_scanner_invoice);
                        break;
                    case REMITTANCE_SLIP:
                        title =
                                getResources().getString(R.string.title_activity_scanner_remittance);
                        break;
                    case INTEGRATED_REMITTANCE_SLIP:
                        title = getResources()
                                .getString(R.string.title_activity_scanner_integrated_remittance);
                        break;
                }
            }
        }
        ActivityHelpers.centerTitleIfRequired(this);
        ActivityHelpers.setHomeAsBackButtonIfRequired(this);
        ActivityHelpers.setTitleWithCustomFont(this, title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is checked first, and the delegate sees the item only when the helper
        // returns false.
        if (ActivityHelpers.handleHomeButtonPressed(this, item)) {
            return true;
        }
        return getActivityDelegate().onOptionsItemSelected(item);
    }

    /**
     * Its public single-View-parameter signature is the form that android:onClick handlers
     * require.
     */
    public void onCameraPreferencesClicked(View view) {
        getActivityDelegate().onCameraPreferencesClicked(view);
    }

    /**
     * The upload target is wrapped as an explicit Intent for the given class, and setActivityExtra
     * stores it under EXTRA_UPLOAD_ACTIVITY in the caller's intent.
     */
    public static <A extends UploadActivity> void setUploadActivityExtra(final Intent intent,
                                                                         final Context context,
                                                                         final Class<A> uploadActivityClazz) {
        ScannerActivityDelegate.setActivityExtra(intent, EXTRA_UPLOAD_ACTIVITY,
                new Intent(context, uploadActivityClazz));
    }

    /**
     * Unlike the upload variant, A has no bound here, so any class is accepted as the help target.
     */
    public static <A> void setHelpActivityExtra(final Intent intent,
                                                                final Context context,
                                                                final Class<A> helpActivityClazz) {
        ScannerActivityDelegate.setActivityExtra(intent, EXTRA_HELP_ACTIVITY,
                new Intent(context, helpActivityClazz));
    }

}
