/*
 * Captures a document photo for a payment type and uploads it to a folder. start checks
 * connectivity and then either hands off to SafeCameraUpload or, when the giniCompatible
 * preference is set, registers on the event bus and launches the scanner activity with request
 * code 5. The scanner's result event carries a Bitmap future. The bitmap is written to a JPEG
 * cache file, named with a timestamped payment-type label and sent to the upload queue. onFinished
 * then tracks success or failure and deletes the cache file.
 */
package de.welsarex.epostapp.safe.views.document;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import de.welsarex.epostapp.common.events.Dummy;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.sharing.CacheFileWriter;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.logic.naming.ImageNamer;
import de.welsarex.epostapp.safe.fileops.DocumentDownloader;
import de.welsarex.epostapp.safe.fileops.UploadCache;
import de.welsarex.epostapp.safe.views.SafePaymentType;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueController;
import de.welsarex.epostapp.safe.views.photomode.GiniProcessingActivity_;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.StringUtils;
import de.welsarex.tools.ui.ActivityResult;

import net.melviren.android.vision.DocumentType;

import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class GiniUpload implements UploadQueueController.UploadCompletionListener {

    /**
     * Compared with the scanner's result code in onEvent; a match shows the out-of-memory dialog.
     */
    private static final int SCANNER_CANCEL_RESULT = Integer.valueOf("gini", 24).intValue() + 1;

    protected NoOpAnalyticsTracker tracker;
    BaseActivity activity;
    UploadCache refresher;
    ConnectivityChecker connectivity;
    PreferenceStore preferences;
    SafeCameraUpload cameraUpload;
    ImageNamer imageNamer;
    UploadQueueController uploader;
    EventBusHelper eventBus;
    FolderErrorDialogs dialogs;
    CacheFileWriter cacheFileWriter;
    DocumentDownloader downloader;
    SafePaymentType paymentType;
    String folderPath;
    Toaster toaster;

    /**
     * folderPath and paymentType are stored first because the scanner launch, the file naming and
     * the upload all read them later.
     */
    public void start(String folderPath, SafePaymentType paymentType) {
        this.folderPath = folderPath;
        this.paymentType = paymentType;
        if (connectivity.getConnected()) {

            if (preferences.giniCompatible.get()) {
                uploadFromGini();
            } else {
                // On this path the camera upload reports the finished file name, which goes
                // straight to onGiniProcessed.
                cameraUpload.startCaptureInFolder(folderPath, paymentType, new SafeCameraUpload.UploadResultListener() {
                    @Override
                    public void onFileNameReady(String filename) {
                        onGiniProcessed(filename);
                    }
                });
            }
        } else {
            showScannerMissing();
        }
    }

    /**
     * Posts a Dummy event between an increment and a decrement of the shared counting idling
     * resource, keyed by the log tag.
     */
    protected void onGiniProcessed(final String fileName) {
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        eventBus.postEvent(new Dummy());
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }
    
    /**
     * Registration must come before the launch so the ActivityResult for request code 5 is
     * received. onEvent unregisters after handling it.
     */
    private void uploadFromGini() {
        eventBus.register(this);
        launchScanner();
    }
    
    private void launchScanner() {
        // The upload intent is only built here, not started. It is passed to the scanner as the
        // upload_activity extra, carrying the folder path and FLAG_ACTIVITY_NO_HISTORY.
        Intent uploadIntent = GiniProcessingActivity_.builder(activity)
                .flags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .folderPath(folderPath)
                .get();
        Intent scannerIntent = new Intent(activity, scannerActivityClass());
        scannerIntent.putExtra("store_original", true);
        Bundle docTypeBundle = new Bundle();
        docTypeBundle.putParcelable("doctype", DocumentType.valueOf(paymentType.name()));
        scannerIntent.putExtra("documentTypeBundle", docTypeBundle);
        scannerIntent.putExtra("upload_activity", uploadIntent);
        // Any RuntimeException from starting the scanner is caught here, including the one
        // scannerActivityClass throws when the class cannot be loaded. The user gets a toast and
        // the error is tracked.
        try {
            activity.startActivityForResult(scannerIntent, 5);
        } catch (RuntimeException e) {
            toaster.showToast(R.string.safe_gini_camera_has_crashed);
            tracker.trackError("#1", e.getMessage(), e);
        }
    }

    @Override
    public void onFinished(List<DocumentFileData> results) {
        // Only a batch with exactly one result is handled, which matches uploadFile always
        // submitting a single file. Any other size is ignored.
        if (results.size() == 1) {
            DocumentFileData fileData = results.get(0);
            if (fileData.isSuccessful()) {
                handleSuccess(fileData);
            } else {
                handleFailure(fileData);
            }
        }
    }

    /**
     * The name passed on is the last path segment of contentType, so a/b/c.jpeg gives c.jpeg, and
     * an empty contentType throws before the cache file is deleted.
     */
    public void handleSuccess(DocumentFileData fileData) {
        tracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_GINI_SUCCESSFUL);
        onGiniProcessed(fileNameFromLocation(fileData.contentType));
        File file = new File(fileData.sourceUri.getPath());
        file.delete();
    }

    /**
     * Like success, failure deletes the cached JPEG at the path of sourceUri.
     */
    public void handleFailure(DocumentFileData fileData) {
        tracker.trackError(activity.getString(R.string.flurry_event_safe_upload_image_payment_failed),
                describeFile(fileData), this.getClass().getName());
        File file = new File(fileData.sourceUri.getPath());
        file.delete();
    }

    private String describeFile(DocumentFileData fileData) {
        if (fileData != null) {
            return "Error: " +
                    " " + fileData.status.name() +
                    ", sourceUri: " + fileData.sourceUri +
                    ", plainText: " + fileData.plainText +
                    ", fileName: " + fileData.fileName;
        } else {
            return "Error: fileData null";
        }
    }

    private String fileNameFromLocation(String location) {
        if (StringUtils.isEmpty(location)) {
            throw new IllegalArgumentException("Location Header should contain a valid path");
        }
        // Takes everything after the last slash. With no slash, lastIndexOf returns -1, so the
        // whole string is returned.
        return location.substring(location.lastIndexOf('/') + 1, location.length());
    }

    @Subscribe
    public void onEvent(ActivityResult result) {
        final int request = result.requestCode;
        final int outcome = result.resultCode;
        Intent data = result.data;

        // Other request codes fall through untouched. Request 5 unregisters whatever its outcome,
        // ending the registration made in uploadFromGini.
        switch (request) {
            // request code used when starting the scanner in launchScanner
            case 5:
                if (outcome == Activity.RESULT_OK) {
                    Bundle extras = data.getBundleExtra("documentBundle");
                    // The document extra is read as a Future, so get blocks until the bitmap is
                    // ready. Any exception is tracked and leaves bitmap null.
                    Future<Bitmap> bitmapFuture = extras.getParcelable("document");
                    Bitmap bitmap = null;
                    try {
                        bitmap = bitmapFuture.get();
                    } catch (Exception e) {
                        tracker.trackError(e.getClass().getSimpleName(), e.getMessage(), e);
                    }

                    // If the future failed, bitmap is still null here and nothing is uploaded.
                    if (bitmap != null) {
                        Uri photoFileUri = saveBitmap(bitmap);
                        uploadFile(photoFileUri);
                    }
                } else if (outcome == SCANNER_CANCEL_RESULT) {
                    dialogs.showOutOfMemoryError();
                }
                eventBus.unregister(this);
                break;
        }
    }

    /**
     * Compresses at full JPEG quality into memory, writes the bytes to a cache file named with
     * prefix EPost_ and suffix .jpeg, and recycles the bitmap. The caller must not use the bitmap
     * after this.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        // prepare image input stream
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] imageData = bytes.toByteArray();
        InputStream imageDataStream = new ByteArrayInputStream(imageData);

        // create temp file
        File target = cacheFileWriter.createCacheFileFromStream(imageDataStream, "EPost_", ".jpeg");

        bitmap.recycle();

        return Uri.fromFile(target);
    }

    void uploadFile(Uri fileUri) {
        // The name is the payment type's label with a timestamp from imageNamer. The owner field
        // carries the payment type along with the file.
        String fileName = imageNamer.withTimestamp(paymentType.getLabel(activity));
        DocumentFileData fileData = new DocumentFileData(fileUri);
        fileData.fileName = fileName;
        fileData.owner = paymentType;

        List<DocumentFileData> toUpload = Collections.singletonList(fileData);
        // The true flag differs from the gallery path, which passes false. This object receives
        // onFinished when the queue is done.
        uploader.start(folderPath, toUpload, true, this);
    }

    private void showScannerMissing() {
        dialogs.showNoInternetError();
    }

    /**
     * Loads the scanner activity class by name at run time. A missing class becomes a
     * RuntimeException, which launchScanner catches.
     */
    private Class<? extends Activity> scannerActivityClass() {
        try {
            Class clazz = Class.forName("net.melviren.android.vision.ScannerActivity");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> scannerClass = (Class<? extends Activity>) clazz;
            return scannerClass;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Gini library not found", e);
        }
    }
}
