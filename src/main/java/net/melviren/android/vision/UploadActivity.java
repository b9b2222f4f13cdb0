package net.melviren.android.vision;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * This class is the central delegator between the {@link CameraActivity} and the {@link ReviewActivity}.<br>
 * It shows an animated, blue overlay with a processing bar and text as well as a preview of the document below it.<br>
 * This way the upload of the document to the GINI-API is made more obvious to the user.
 */
public abstract class UploadActivity extends ForwardingActivity<UploadActivityDelegate> implements
        UploadActivityDelegate.ScanAnimationHandler,
        UploadActivityDelegate.UploadDocumentHandler {

    /**
     * This Extra can be set to pass the JPEG of the frame to upload.
     */
    public static final String EXTRA_DOCUMENT_JPEG = "document_jpeg";
    /**
     * This Extra can be set to pass a frame to review (bundled).
     */
    public static final String EXTRA_DOCUMENT_BUNDLE = "documentBundle";
    /**
     * This Extra can be set to set the doctype of the document.
     */
    public static final String EXTRA_DOCTYPE_BUNDLE = "documentTypeBundle";
    /**
     * Intent extra key for the document type; the delegate shown here never reads it.
     */
    public static final String EXTRA_DOCTYPE = "doctype";
    /**
     * This Extra is set to the frame to review.
     */
    public static final String EXTRA_DOCUMENT = "document";
    /**
     * This Extra can be set to activate the {@link android.view.WindowManager.LayoutParams#FLAG_SECURE} window flag of the activity.
     */
    public static final String EXTRA_SET_WINDOW_FLAG_SECURE = "window_flag_secure";

    /**
     * Called by the forwarding base class to create the delegate that all lifecycle work is
     * forwarded to.
     */
    @Override
    protected UploadActivityDelegate initActivityDelegate() {
        return new UploadActivityDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handlers are registered after super.onCreate, so the delegate's own onCreate runs
        // without them; they must be set before onStart triggers the upload.
        getActivityDelegate().setUploadDocumentHandler(this);
        getActivityDelegate().setScanAnimationHandler(this);

        // Title centering runs before the custom font is applied to the label-derived title.
        ActivityHelpers.centerTitleIfRequired(this);
        ActivityHelpers.setTitleFromLabelWithCustomFont(this);
    }

    @Override
    public void startScanAnimation() {
        getActivityDelegate().startScanAnimation();
    }

    @Override
    public void stopScanAnimation() {
        getActivityDelegate().stopScanAnimation();
    }

    /**
     * Kept abstract so subclasses must still implement it; the delegate calls both upload
     * overloads on every start.
     */
    @Override
    @Deprecated
    public abstract void uploadDocument(Bitmap originalBitmap);
    /**
     * Empty by default so subclasses that only implement the deprecated overload keep working.
     */
    @Override
    public void uploadDocument(Bitmap originalBitmap, byte[] jpegDocument) {
        // NOP
    }
}
