/*
 * Runs a document-scanning camera screen on behalf of an Activity. It reads its setup from the
 * launching intent's extras and builds a CameraController wired to a CaptureStateMachine. It
 * reacts to state-machine events by changing the on-screen hint image, focusing and taking the
 * picture. Lifecycle calls start and stop the camera and the sensor observers, and attach or
 * detach the controller's callbacks. Captured bitmaps are wrapped in futures and sent to the
 * upload activity, and that activity's result is passed back with the same bundles before this
 * activity finishes.
 */
package net.melviren.android.vision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.melviren.android.vision.debug.CameraParametersListAdapter;
import net.melviren.android.vision.debug.NullPreviewDebugger;
import net.melviren.android.vision.debug.PreviewDebugger;
import net.melviren.android.vision.debug.StoragePreviewDebugger;
import net.melviren.android.vision.help.HelpActivity;
import net.melviren.android.vision.image.JpegTools;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.EventHandler;
import net.melviren.android.vision.statemachine.events.CameraServiceErrorEvent;
import net.melviren.android.vision.statemachine.events.CanTakePictureEvent;
import net.melviren.android.vision.statemachine.events.LowMemoryEvent;
import net.melviren.android.vision.statemachine.events.MovementChangedEvent;
import net.melviren.android.vision.statemachine.events.StartCameraEvent;
import net.melviren.android.vision.statemachine.events.StateChangedEvent;
import net.melviren.android.vision.statemachine.states.GoodEnoughState;
import net.melviren.android.vision.statemachine.states.HoldStillState;
import net.melviren.android.vision.statemachine.states.IsCapturingState;
import net.melviren.android.vision.statemachine.states.NoDocumentDetectedState;
import net.melviren.android.vision.statemachine.states.TooFarState;
import net.melviren.android.vision.statemachine.states.WrongPerspectiveState;
import net.melviren.ginivision.R;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.opencv.core.Size;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the camera, surface and controller callback interfaces so that one object receives
 * them all; the shutter, document and processing-time callbacks are only attached in onResume and
 * detached in onPause.
 */
public class ScannerActivityDelegate extends ActivityDelegate implements
        Camera.ShutterCallback, SurfaceHolder.Callback, CameraController.DocumentCallback,
        CameraController.ProcessingTimeCallback {
    private static final Logger LOG = LoggerFactory.getLogger(ScannerActivity.class);
    private static final int REQUEST_UPLOAD = 0;
    /**
     * Static, so it is shared by every instance in the process: after the first onResume, the help
     * screen is never opened automatically again.
     */
    private static boolean sShowHelpChecked;

    private CameraController mCameraController;
    private CameraView mCameraView;
    private SurfaceHolder mDocumentFrameViewHolder;
    private PreviewView mDocumentFrameView;
    /**
     * Shared by the controller, the acceleration observer and the handlers registered in
     * configureStateMachine.
     */
    private final CaptureStateMachine mStateMachine = new CaptureStateMachine();
    private View snapView;
    private TextView averageProcessingTimeView;

    private AccelerationObserver mAccelerationObserver;
    private RotationObserver mRotationObserver;

    private Handler mHoldStillMessageHandler;
    private Runnable mHoldStillMessageRunnable;

    private Intent uploadActivityIntent;
    private Intent helpActivityIntent;
    private CameraParametersListAdapter mCameraParamsListAdapter;
    /**
     * Created up front so it can be given to the controller in onCreate before the preview surface
     * exists; it is filled in surfaceCreated.
     */
    private final CameraViewPromise cameraViewPromise = new CameraViewPromise();
    private BitmapFuture originalFuture;
    private BitmapFuture documentFuture;
    private JpegFuture documentJpegFuture;
    /**
     * Ring of nine per-frame processing times in milliseconds; processingCounter is the next slot
     * to write and stays in 0..8.
     */
    private final long[] processingTimes = new long[9];
    private int processingCounter = 0;

    public ScannerActivityDelegate(final Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LOG.debug("create");

        // The same secure flag is forwarded to the help and upload intents, so those screens are
        // also protected when this extra is set.
        if (getActivity().getIntent().getBooleanExtra("window_flag_secure", false)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        final Intent intent = getActivity().getIntent();

        // The upload intent is required and a missing one fails creation; the help intent is
        // optional and falls back to HelpActivity when null.
        uploadActivityIntent = intent.getParcelableExtra("upload_activity");
        if (uploadActivityIntent == null) {
            throw new IllegalStateException("Extra upload_activity must be set!");
        }
        helpActivityIntent = intent.getParcelableExtra("help_activity");
        getActivity().setContentView(R.layout.activity_scanner);
        averageProcessingTimeView = (TextView) getActivity().findViewById(R.id.processing_time);
        // INVOICE is used unless both the bundle and its "doctype" parcelable are present.
        DocumentType documentType = DocumentType.INVOICE;
        final Bundle documentTypeBundle = intent
                .getBundleExtra("documentTypeBundle");
        if (documentTypeBundle != null) {
            final DocumentType extractedType = documentTypeBundle
                    .getParcelable("doctype");
            if (extractedType != null) {
                documentType = extractedType;
            }
        }
        snapView = getActivity().findViewById(R.id.snap_view);
        final PreviewDebugger previewDebugger = createPreviewDebugger(intent);
        mCameraController = new CameraController(mStateMachine,
                cameraViewPromise, documentType, new UIExecutor(),
                previewDebugger, getActivity().getIntent()
                .getBooleanExtra("create_jpeg_with_metadata", false));
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // -1 marks "not given"; any value of zero or more, including 0, overrides the controller's
        // setting, and the angle threshold works the same way.
        final float currentBorderPercentage = intent
                .getFloatExtra("border_percentage", -1.0f);
        if (currentBorderPercentage >= 0.0f) {
            mCameraController.setBorderPercentage(currentBorderPercentage);
        }
        final float angleThreshold = intent.getFloatExtra("angle_threshold", -1.0f);
        if (angleThreshold >= 0.0f) {
            mCameraController.setIntersectionAngleThreshold(angleThreshold);
        }

        final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerationObserver = new AccelerationObserver(sensorManager, mStateMachine);
        mRotationObserver = new RotationObserver(sensorManager);

        // Handlers are registered here in onCreate, before onResume starts the camera.
        configureStateMachine();

        mCameraController.setRotationObserver(mRotationObserver);

        if (documentType == DocumentType.REMITTANCE_SLIP) {
            displayRemittanceUI();
        }

        // A Handler created with no arguments is bound to the current thread's looper, so the
        // delayed movement messages posted on it run on the UI thread.
        mHoldStillMessageHandler = new Handler();
    }

    private PreviewDebugger createPreviewDebugger(final Intent intent) {
        final PreviewDebugger previewDebugger;
        // When the debug extra is set, preview frames go to a StoragePreviewDebugger rooted at the
        // app's external files directory; otherwise a NullPreviewDebugger is used.
        if (intent.getBooleanExtra("debug_preview", false)) {
            final File storageDir = getActivity().getApplicationContext().getExternalFilesDir(null);
            previewDebugger = new StoragePreviewDebugger(storageDir);
        } else {
            previewDebugger = new NullPreviewDebugger();
        }
        return previewDebugger;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_scanner, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            startHelpActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startHelpActivity() {
        // A help intent supplied by the caller is reused as the same object, so the secure extra
        // is added to it in place.
        Intent intent = helpActivityIntent;
        if (helpActivityIntent == null) {
            intent = new Intent(getActivity(), HelpActivity.class);
        }
        if (getActivity().getIntent().getBooleanExtra("window_flag_secure", false)) {
            intent.putExtra("window_flag_secure", true);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Registers the handlers reacting to the events of the capture state machine.
     */
    private void configureStateMachine() {
        mStateMachine.registerHandler(CanTakePictureEvent.class, new EventHandler<CanTakePictureEvent>() {
            @Override
            public void handleEvent(final CanTakePictureEvent event) {
                // A CanTakePictureEvent only starts a focus attempt; the picture is taken later,
                // when the state changes to IsCapturingState.
                mCameraController.tryFocus();
            }
        });

        mStateMachine.registerHandler(StateChangedEvent.class, new EventHandler<StateChangedEvent>() {
            @Override
            public void handleEvent(final StateChangedEvent event) {
                // The work is posted with runOnUiThread because it touches views; it runs at once
                // if the event already arrives on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ImageView imageView = (ImageView) getActivity()
                                .findViewById(R.id.scanner_message);
                        // Each state maps to one hint: no document hides the snap overlay and
                        // clears the hint, and the too-far, perspective and hold-still states show
                        // their images. Capturing takes the picture, good-enough keeps the current
                        // image, and any other state clears it.
                        if (event.newState == NoDocumentDetectedState.class) {
                            if (snapView.getVisibility() == View.VISIBLE) {
                                snapView.setVisibility(View.INVISIBLE);
                            }
                            imageView.setImageBitmap(null);
                        } else if (event.newState == TooFarState.class) {
                            // Cancels any pending movement message so it cannot overwrite the hint
                            // that is about to be shown.
                            mHoldStillMessageHandler.removeCallbacks(mHoldStillMessageRunnable);
                            imageView.setImageBitmap(
                                    BitmapFactory.decodeResource(getActivity().getResources(),
                                            R.drawable.message_closer));
                        } else if (event.newState == WrongPerspectiveState.class) {
                            imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity()
                                    .getResources(), R.drawable.message_perspective));
                        } else if (event.newState == HoldStillState.class) {
                            mHoldStillMessageHandler.removeCallbacks(mHoldStillMessageRunnable);
                            imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity()
                                    .getResources(), R.drawable.message_still));
                        } else if (event.newState == IsCapturingState.class) {
                            mCameraController.tryTakePicture();
                        } else if (event.newState == GoodEnoughState.class) {
                            // no action
                        } else {
                            imageView.setImageBitmap(null);
                        }
                    }
                });
            }
        });

        mStateMachine.registerHandler(MovementChangedEvent.class, new EventHandler<MovementChangedEvent>() {
            @Override
            public void handleEvent(final MovementChangedEvent event) {
                // Each movement change cancels the previous pending message. A new one is queued
                // only while in GoodEnoughState and runs 100 ms later, so if movement flips twice
                // within 100 ms, only the last value is shown.
                mHoldStillMessageHandler.removeCallbacks(mHoldStillMessageRunnable);
                if (mStateMachine.getCurrentState().getClass() == GoodEnoughState.class) {
                    mHoldStillMessageRunnable = new Runnable() {
                        @Override
                        public void run() {
                            final ImageView imageView = (ImageView) getActivity()
                                    .findViewById(R.id.scanner_message);
                            // Moving shows the hold-still image and not moving clears it; any
                            // other movement value leaves the image as it is.
                            if (event.getMovement() == AccelerationObserver.Movement.MOVING) {
                                imageView.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
                                        R.drawable.message_still));
                            } else if (event.getMovement() == AccelerationObserver.Movement.NOT_MOVING) {
                                imageView.setImageBitmap(null);
                            }
                        }
                    };
                    mHoldStillMessageHandler.postDelayed(mHoldStillMessageRunnable, 100);
                }
            }
        });

        mStateMachine.registerHandler(CameraServiceErrorEvent.class, cameraServiceErrorEventEventHandler);
        // Starts the camera the same way onResume does; the observers start only once the
        // controller reports that the camera has started.
        mStateMachine.registerHandler(StartCameraEvent.class, new EventHandler<StartCameraEvent>() {
            @Override
            public void handleEvent(final StartCameraEvent event) {
                mCameraController.startCamera(getActivity(), new CameraController.CameraStartCallback() {
                    @Override
                    public void onCameraStarted() {
                        mAccelerationObserver.startObserving();
                        mRotationObserver.startObserving();
                    }

                    @Override
                    public void onCameraStartFailed(final RuntimeException startFailedException) {
                    }
                });
            }
        });
        mStateMachine.registerHandler(LowMemoryEvent.class, lowMemoryEventEventHandler);
    }

    @Override
    protected void onStart() {
        LOG.debug("start");
        // Both surfaces use this object as their holder callback, and surfaceCreated tells them
        // apart by holder.
        mCameraView = (CameraView) getActivity().findViewById(R.id.cameraPreview);
        mCameraView.setZOrderOnTop(false);
        mCameraView.getHolder().addCallback(this);

        mDocumentFrameView = (PreviewView) getActivity().findViewById(R.id.documentFrameView);
        mDocumentFrameViewHolder = mDocumentFrameView.getHolder();
        // The frame view sits above the preview with a transparent format, so only what is drawn
        // on it covers the camera image.
        mDocumentFrameView.setZOrderOnTop(true);

        mDocumentFrameViewHolder.setFormat(PixelFormat.TRANSPARENT);
        mDocumentFrameViewHolder.addCallback(this);

        LOG.debug("start");
    }

    private void displayRemittanceUI() {
        final Bitmap cornerImage = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.remittance_corners);
        final ImageView cornerOverlay = (ImageView) getActivity().findViewById(R.id.corners);
        cornerOverlay.setImageBitmap(cornerImage);
    }

    @Override
    protected void onPause() {
        LOG.debug("pause");
        // Sensors stop and the callbacks are detached here, but the camera itself is only stopped
        // in onStop.
        mAccelerationObserver.stopObserving();
        mRotationObserver.stopObserving();
        mCameraController.setDocumentCallback(null);
        mCameraController.setProcessingTimeCallback(null);
        mCameraController.setShutterCallback(null);
    }

    @Override
    protected void onResume() {
        LOG.debug("resume");
        // On the first resume with the show-help extra, help opens instead of the camera. The flag
        // is set afterwards, so when the user comes back the next resume starts the camera.
        if (!sShowHelpChecked && getActivity().getIntent().getBooleanExtra("gini_extra_show_help", false)) {
            startHelpActivity();
        } else {
            mCameraController.startCamera(getActivity(), new CameraController.CameraStartCallback() {
                @Override
                public void onCameraStarted() {
                    mAccelerationObserver.startObserving();
                    mRotationObserver.startObserving();
                }

                @Override
                public void onCameraStartFailed(final RuntimeException startFailedException) {
                }
            });

            mCameraController.setDocumentCallback(this);
            mCameraController.setProcessingTimeCallback(this);
            mCameraController.setShutterCallback(this);
        }

        sShowHelpChecked = true;
    }

    @Override
    protected void onStop() {
        LOG.debug("stop");
        mCameraController.stopCamera();
    }

    @Override
    protected void onDestroy() {
        LOG.debug("destroy");
        mCameraController.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The frame-view surface goes straight to the controller; the other surface is the
        // preview, and setting it on the promise runs any callback the controller has registered.
        if (holder == mDocumentFrameViewHolder) {
            mCameraController.setDocumentFrameView(mDocumentFrameView);
        } else {
            cameraViewPromise.setCameraView(mCameraView);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Runs for changes on either surface and keeps the overlay's coordinate space equal to the
        // controller's processing size.
        final Size processingSize = mCameraController.getProcessingSize();
        mDocumentFrameView.setProcessingSize(processingSize.width, processingSize.height);

    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
    }

    public void onCameraPreferencesClicked(final View view) {
        final ImageButton button = (ImageButton) view;
        // Does nothing until the controller has a camera.
        if (mCameraController.getCamera() == null) {
            return;
        }
        final ListView listView = (ListView) getActivity().findViewById(R.id.camera_info_list_view);
        // Toggle: while the list is hidden, it is filled from the current camera parameters,
        // shown, and the button switches to the save icon. While it is shown, its values are
        // applied to the camera on the camera thread and the list is hidden.
        if (listView.getVisibility() == View.GONE) {
            final CameraParametersListAdapter adapter = getCameraParametersListAdapter();
            adapter.setParametersFromCamera(mCameraController.getCamera());
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            button.setImageResource(android.R.drawable.ic_menu_save);
        } else {
            mCameraController.runInCameraThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the field directly; it was set by getCameraParametersListAdapter when
                    // the list was opened.
                    mCameraParamsListAdapter.applyToCamera(mCameraController.getCamera());
                }
            });
            listView.setVisibility(View.GONE);
            listView.setAdapter(null);
            button.setImageResource(android.R.drawable.ic_menu_preferences);
        }
    }

    private CameraParametersListAdapter getCameraParametersListAdapter() {
        // Created lazily once and reused on every later toggle, so edits held by the adapter carry
        // over between openings.
        if (mCameraParamsListAdapter == null) {
            mCameraParamsListAdapter = new CameraParametersListAdapter(getActivity());
        }
        return mCameraParamsListAdapter;
    }

    @Override
    public void onDocument(final Bitmap document) {
        LOG.debug("document captured");

        // Runs on the UI thread. The futures are kept in fields so that onActivityResult can
        // return them.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                documentFuture = new BitmapFuture(document);
                // The JPEG is only built when the metadata extra is set and
                // createJpegWithRequiredTags returns bytes.
                if (getActivity().getIntent().getBooleanExtra("create_jpeg_with_metadata", false)) {
                    final byte[] jpegWithRequiredTags = createJpegWithRequiredTags(document);
                    if (jpegWithRequiredTags != null) {
                        documentJpegFuture = new JpegFuture(jpegWithRequiredTags);
                    }
                }

                final Bundle documentBundle = new Bundle();
                documentBundle.putParcelable("document", documentFuture);
                if (documentJpegFuture != null) {
                    documentBundle.putParcelable("document_jpeg", documentJpegFuture);
                }
                // The upload intent also gets the caller's document-type bundle unchanged and,
                // when requested, the secure flag.
                uploadActivityIntent.putExtra("documentBundle", documentBundle);
                final Bundle documentTypeBundle = getActivity().getIntent()
                        .getBundleExtra("documentTypeBundle");
                uploadActivityIntent.putExtra("documentTypeBundle",
                        documentTypeBundle);

                if (getActivity().getIntent().getBooleanExtra("window_flag_secure", false)) {
                    uploadActivityIntent.putExtra("window_flag_secure", true);
                }

                getActivity().startActivityForResult(uploadActivityIntent, REQUEST_UPLOAD);
            }
        });
    }

    private byte[] createJpegWithRequiredTags(final Bitmap document) {
        // Without required tags from the controller, no JPEG is produced.
        if (mCameraController.getRequiredTags() == null) {
            return null;
        }
        try {
            // Writes the required tags, a user comment built from the same tags, and the device
            // rotation at capture time, then encodes the bitmap.
            return JpegTools.getWriter()
                    .writeRequiredTags(mCameraController.getRequiredTags())
                    .writeUserComment(mCameraController.getRequiredTags())
                    .writeOrientation(mCameraController.getDeviceRotationWhenPictureWasTaken())
                    .toBitmap(document, 50);
        } catch (final ImageWriteException | ImageReadException | IOException e) {
            // Any write, read or I/O failure is logged and turns into a null result, so the
            // document is still uploaded without the JPEG.
            LOG.error("Could not add required tags to jpeg", e);
            return null;
        }
    }

    @Override
    public void onOriginal(final Bitmap original) {
        // Unless store_original is set, originalFuture stays null and goes into the result bundle
        // as a null "original" entry.
        if (getActivity().getIntent().getBooleanExtra("store_original", false)) {
            originalFuture = new BitmapFuture(original);
        }
    }

    @Override
    public void onShutter() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Plays the snap animation on the overlay, which stays visible until the state
                // returns to NoDocumentDetectedState.
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.snap_animation);
                snapView.startAnimation(animation);

                snapView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onProcessingTime(final long ns) {
        // Example: samples fill slots 0 to 8; after the ninth, the counter wraps to 0 and the
        // average is shown, so the display updates once every nine frames.
        processingTimes[processingCounter] = TimeUnit.NANOSECONDS.toMillis(ns);
        processingCounter++;
        if (processingCounter >= processingTimes.length) {
            processingCounter = 0;
            averageProcessingTimeView.setText(String.valueOf(averageProcessingTime()));
        }
    }

    @Override
    public void onRectificationTime(final long ns) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_UPLOAD) {
            // If the upload activity returns no data, a new empty intent carries the result; the
            // upload's result code is passed through unchanged.
            final Intent intent = data == null ? new Intent() : data;
            intent.putExtra("documentTypeBundle",
                    getActivity().getIntent().getBundleExtra("documentTypeBundle"));
            // Uses the same keys as the outgoing upload bundle, plus "original".
            final Bundle documentBundle = new Bundle();
            documentBundle.putParcelable("original", originalFuture);
            documentBundle.putParcelable("document", documentFuture);
            if (documentJpegFuture != null) {
                documentBundle.putParcelable("document_jpeg", documentJpegFuture);
            }
            intent.putExtra("documentBundle", documentBundle);
            getActivity().setResult(resultCode, intent);

            getActivity().finish();
        } else {
            LOG.debug("unexpected result {} ", resultCode);
        }
    }

    /**
     * Divides by all nine slots, which is correct because it is only called after a full cycle;
     * integer division truncates, e.g. a total of 100 ms gives 11.
     */
    private long averageProcessingTime() {
        long average = 0;
        for (final long time : processingTimes) {
            average += time;
        }
        average /= processingTimes.length;
        return average;
    }

    private static Intent createErrorIntent(final ScannerActivity.Error error) {
        final Intent intent = new Intent();
        // The cast selects the Parcelable overload of putExtra for the error value.
        intent.putExtra("error", (Parcelable) error);
        return intent;
    }

    /**
     * Puts one intent inside another as an extra, matching how onCreate reads "upload_activity"
     * and "help_activity".
     */
    static void setActivityExtra(final Intent intent, final String name, final Intent value) {
        intent.putExtra(name, value);
    }

    /**
     * On low memory, the activity sets RESULT_ERROR with LOW_MEMORY and finishes on the UI thread.
     */
    private final EventHandler<LowMemoryEvent> lowMemoryEventEventHandler = new EventHandler<LowMemoryEvent>() {
        @Override
        public void handleEvent(final LowMemoryEvent event) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = createErrorIntent(ScannerActivity.Error.LOW_MEMORY);
                    getActivity().setResult(ScannerActivity.RESULT_ERROR, intent);
                    getActivity().finish();
                }
            });
        }
    };

    /**
     * On a camera service error, the activity sets RESULT_ERROR with NO_CAMERA as its result.
     */
    private final EventHandler<CameraServiceErrorEvent> cameraServiceErrorEventEventHandler = new EventHandler<CameraServiceErrorEvent>() {
        @Override
        public void handleEvent(final CameraServiceErrorEvent event) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = createErrorIntent(ScannerActivity.Error.NO_CAMERA);
                    getActivity().setResult(ScannerActivity.RESULT_ERROR, intent);
                }
            });
        }
    };

    /**
     * Single-slot hand-off of the preview view. then stores one callback, replacing any earlier
     * one, and runs it at once if the view is already set; setCameraView stores the view and runs
     * the stored callback. All methods are synchronized, so the callback runs while the promise's
     * lock is held.
     */
    public class CameraViewPromise {
        private CameraView cameraView;
        private Runnable callback;

        public synchronized void then(final Runnable callback) {
            this.callback = callback;
            if (isDone() && callback != null) {
                callback.run();
            }
        }

        public synchronized boolean isDone() {
            return cameraView != null;
        }

        public synchronized CameraView getCameraView() {
            return cameraView;
        }

        public synchronized void setCameraView(final CameraView cameraView) {
            this.cameraView = cameraView;
            if (callback != null) {
                callback.run();
            }
        }
    }

}
