package net.melviren.android.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * Thin Activity that forwards behaviour to its delegate and defines the intent extras for the
 * capture screen.
 */
public class CaptureActivity extends ForwardingActivity<CaptureActivityDelegate> {

    public final static String EXTRA_DOCUMENT_JPEG = "document_jpeg";
    public static final String EXTRA_ORIGINAL = "original";
    public static final String EXTRA_DOCUMENT = "document";
    public static final String EXTRA_CREATE_JPEG_DOCUMENT_WITH_METADATA = "create_jpeg_with_metadata";
    /**
     * The Document that contains an Image that was taken in the Camera screen.
     */
    public final static String EXTRA_DOCUMENT_BUNDLE = "documentBundle";
    /**
     * <p>
     * Set this to true to save the original capture image in addition to the rectified image.
     * </p>
     */
    public final static String EXTRA_STORE_ORIGINAL = "store_original";
    /**
     * <p>
     * With this extra you can pass in an Error instance that will be returned wrapped in a Result.
     * The value is a Serializable.
     * </p>
     * <p>When the key is absent no error is returned.</p>
     */
    public final static String EXTRA_ERROR = "error";
    /**
     * <p>
     * Set the border percentage for the document detection. A valid value lies between 0 and 1 inclusive.
     * </p>
     * <p>
     * A corner is considered valid if the distance between the corner and the border is above the configured percentage.
     * </p>
     */
    public final static String EXTRA_BORDER_PERCENTAGE = "border_percentage";
    /**
     * <p>
     * Set the tolerance angle between two segments intersection angle. The valid value lies between 0 and 180 inclusive.
     * </p>
     * <p>
     * A valid intersection angle lies between 90° - angle and 90° + angle.
     * </p>
     */
    public final static String EXTRA_ANGLE_THRESHOLD = "angle_threshold";

    /**
     * Set this to true to request the secure flag on the window.
     */
    public static final String EXTRA_SET_WINDOW_FLAG_SECURE = "window_flag_secure";

    @Override
    protected CaptureActivityDelegate initActivityDelegate() {
        return new CaptureActivityDelegate(this);
    }

    /**
     * These keys hold the help and upload screens set through the static helpers below.
     */
    public final static String EXTRA_HELP_ACTIVITY = "help_activity";
    public final static String EXTRA_UPLOAD_ACTIVITY = "upload_activity";

    public final static String EXTRA_SHOW_HELP = "gini_extra_show_help";

    /**
     * Set to render UI elements that represent the state of the Vision Library internals.
     */
    public final static String EXTRA_DEBUG_PREVIEW = "debug_preview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelpers.centerTitleIfRequired(this);
        ActivityHelpers.setTitleFromLabelWithCustomFont(this);
        ActivityHelpers.setHomeAsBackButtonIfRequired(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is handled first; other items go to the delegate.
        if (ActivityHelpers.handleHomeButtonPressed(this, item)) {
            return true;
        }
        return getActivityDelegate().onOptionsItemSelected(item);
    }

    public void onDocumentTypeSelected(View view) {
        getActivityDelegate().onDocumentTypeSelected(view);
    }

    /**
     * Delegates to ScannerActivity so both screens store these extras under the same keys.
     */
    public static <A extends UploadActivity> void setUploadActivityExtra(Intent intent, Context context, Class<A> clazz) {
        ScannerActivity.setUploadActivityExtra(intent, context, clazz);
    }

    public static <A> void setHelpActivityExtra(Intent intent, Context context, Class<A> clazz) {
        ScannerActivity.setHelpActivityExtra(intent, context, clazz);
    }
}
