package net.melviren.android.vision;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.melviren.ginivision.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal use only.
 */
public class UploadActivityDelegate extends ActivityDelegate {

    /**
     * Logs under the activity's class name rather than the delegate's.
     */
    private static final Logger LOG = LoggerFactory.getLogger(UploadActivity.class);

    private Handler animationHandler;

    private UploadDocumentHandler mUploadDocumentHandler;

    private ProgressBar mActivityIndicator;
    private ScanAnimationHandler mScanAnimationHandler;

    private Bitmap document;
    /**
     * Stays null when no JPEG future was bundled; the two-argument upload then receives null.
     */
    private byte[] jpeg;

    interface UploadDocumentHandler {

        /**
         * This method is invoked in {@link UploadActivityDelegate#onStart} of the {@link Activity}. It should call GINI-API for document analysis.
         *
         * @param document
         *      the bitmap containing the document to be analyzed.
         */
        @Deprecated // Use/Override the uploadDocument(Bitmap, byte[]) method instead
        void uploadDocument(Bitmap document);

        void uploadDocument(Bitmap document, byte[] jpeg);
    }

    interface ScanAnimationHandler {

        /**
         * This method is invoked in {@link UploadActivityDelegate#onResume} of the {@link UploadActivity}. It should start the scan animation.
         */
        void startScanAnimation();


        /**
         * This method is invoked in {@link UploadActivityDelegate#onPause} of the {@link UploadActivity}. It should stop the scan animation.
         */
        void stopScanAnimation();
    }

    public UploadActivityDelegate(final Activity activity) {
        super(activity);
    }

    /**
     * The activity must specify what needs to be done with the document on it's subclass.
     *
     * @param uploadDocumentHandler
     */
    public void setUploadDocumentHandler(final UploadDocumentHandler uploadDocumentHandler) {
        mUploadDocumentHandler = uploadDocumentHandler;
    }

    /**
     * The activity must specify how the animation looks like by passing a handler on it's subclass.
     *
     * @param handler
     */
    public void setScanAnimationHandler(final ScanAnimationHandler handler) {
        mScanAnimationHandler = handler;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must run before setContentView so the secure flag applies to the first frame shown.
        if (getActivity().getIntent().getBooleanExtra(UploadActivity.EXTRA_SET_WINDOW_FLAG_SECURE, false)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        getActivity().setContentView(R.layout.activity_upload);
        getActivity().getWindow().setWindowAnimations(android.R.anim.fade_in);

        // Bound to the main looper so animation callbacks touch views on the UI thread.
        animationHandler = new Handler(Looper.getMainLooper());

        final Bundle documentBundle = getActivity().getIntent().
                                                           getBundleExtra(UploadActivity.EXTRA_DOCUMENT_BUNDLE);
        // The document bundle and its bitmap future are required; a missing extra fails here with
        // a NullPointerException.
        final BitmapFuture bitmapFuture = (BitmapFuture) documentBundle.getParcelable(UploadActivity.EXTRA_DOCUMENT);
        // Blocks until the bitmap is available.
        document = bitmapFuture.get();

        // The JPEG is optional and only read when present.
        final JpegFuture jpegFuture = (JpegFuture) documentBundle.getParcelable(UploadActivity.EXTRA_DOCUMENT_JPEG);
        if (jpegFuture != null) {
            jpeg = jpegFuture.get();
        }

        // Load into ImageView
        final Bitmap bitmap = Helpers.scaleDownBitmap(document);
        final ImageView documentImageView = (ImageView) getActivity().findViewById(R.id.document);
        documentImageView.setImageBitmap(bitmap);

        // May be null when an overridden layout has no such ProgressBar; onResume checks for that.
        mActivityIndicator = (ProgressBar) getActivity().findViewById(R.id.activity_indicator);
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, so returning to the activity starts the upload again.
        LOG.debug("start document upload to Gini API");

        if (mUploadDocumentHandler != null) {
            mUploadDocumentHandler.uploadDocument(document);
            // Both overloads are invoked each time; an implementer should override only one to
            // avoid uploading twice.
            mUploadDocumentHandler.uploadDocument(document, jpeg);
        }
    }

    @Override
    protected void onResume() {
        // A resource flag picks either the indeterminate progress bar or the frame animation,
        // never both.
        if (getActivity().getResources().getBoolean(R.bool.net_melviren_android_vision_upload_activity_indicator)) {
            if (mActivityIndicator != null) {
                mActivityIndicator.setVisibility(View.VISIBLE);
            } else {
                LOG.warn("Set to display an activity indicator, but no ProgressBar found in the activity_upload.xml layout. If you've overridden the layout make sure it contains an indeterminate ProgressBar with the id activity_indicator.");
            }
        } else {

            // The scan animation starts 600 ms after resume; the handler is read when the delay
            // ends, not when it is posted.
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanAnimationHandler != null) {
                        mScanAnimationHandler.startScanAnimation();
                    }
                }
            }, 600);
        }
    }

    @Override
    protected void onPause() {

        // Uses the same flag as onResume so stop is only posted when start was.
        if (!getActivity().getResources().getBoolean(R.bool.net_melviren_android_vision_upload_activity_indicator)) {
            // Posted rather than called directly so it runs after any start still queued on the
            // main looper.
            animationHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mScanAnimationHandler != null) {
                        mScanAnimationHandler.stopScanAnimation();
                    }
                }
            });
        }
    }

    /**
     * Use this method to start the animation over the scanned document.
     */
    public void startScanAnimation() {
        final ImageView progressAnimation = (ImageView) getActivity().findViewById(R.id.progressAnimation);
        // The background is reset each time so the animation restarts from its first frame.
        progressAnimation.setBackgroundResource(R.drawable.processing_screen_1);
        final AnimationDrawable progressAnimationDrawable = (AnimationDrawable) progressAnimation.getBackground();
        if (progressAnimationDrawable != null) {
            progressAnimationDrawable.start();
        }
    }

    /**
     * Use this method to stop the animation over the scanned document.
     */
    public void stopScanAnimation() {
        final ImageView progressAnimation = (ImageView) getActivity().findViewById(R.id.progressAnimation);
        final AnimationDrawable progressAnimationDrawable = (AnimationDrawable) progressAnimation.getBackground();
        if (progressAnimationDrawable != null) {
            progressAnimationDrawable.stop();
        }
        // Clearing the background hides the overlay once the animation stops.
        progressAnimation.setBackgroundResource(0);
    }

}
