/*
 * Takes a photo with the device camera and uploads it into a given Safe folder. Once camera
 * permission is granted and the device is online, it registers on the event bus, reserves a
 * temporary image URI and starts the camera with request code 2. The ActivityResult for that code
 * ends the registration and, on success, names the image and queues it for upload. The queue
 * reports back through onFinished, which tracks the outcome, deletes the temporary file and passes
 * the file name to the listener or posts an event.
 */
package de.welsarex.epostapp.safe.views.document;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.events.Dummy;
import de.welsarex.epostapp.common.files.FileInfo;
import de.welsarex.epostapp.common.files.FileInfoResolver;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.fileops.DocumentUploader;
import de.welsarex.epostapp.safe.logic.naming.ImageNamer;
import de.welsarex.epostapp.safe.views.SafePaymentType;
import de.welsarex.epostapp.safe.views.document.upload.UploadErrorReporter;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueController;
import de.welsarex.epostapp.storage.file.FileStore;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.StringUtils;
import de.welsarex.tools.TimestampProvider;
import de.welsarex.tools.ui.ActivityResult;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

public class SafeCameraUpload implements UploadQueueController.UploadCompletionListener {
    
    
    private Logs.Log2 logger = Logs.getLog(getClass());
    
    public interface UploadResultListener {
        public void onFileNameReady(String name);
    }

    
    FolderErrorDialogs dialogs;
    EventBusHelper eventBus;
    FileInfoResolver fileInfoResolver;

    FileStore mediaStore;

    UploadQueueController uploader;

    UploadErrorReporter errorReporter;
    BaseActivity activity;
    ConnectivityChecker isOnline;
    PreferenceStore tracker;
    PermissionManager permissionRequester;

    protected NoOpAnalyticsTracker analyticsTracker;

    ImageNamer fileNameGenerator;

    String parentFolder;
    Uri captureUri;
    private SafePaymentType nameProvider;
    private UploadResultListener resultListener;

    public void startCapture(final String parentFolder) {
        startCaptureInFolder(parentFolder, null, null);
    }
    
    public void startCaptureInFolder(final String parentFolder, final SafePaymentType nameProvider, final UploadResultListener resultListener) {
        permissionRequester.requestPermission(android.Manifest.permission.CAMERA, new PermissionManager.Callback() {
            @Override
            public void onRequest() {
                // noop
            }

            @Override
            public void onGranted() {
                // The folder, listener and name provider are stored only once permission is
                // granted, so a denied request leaves the previous values in place.
                SafeCameraUpload.this.parentFolder = parentFolder;
                SafeCameraUpload.this.resultListener = resultListener;
                SafeCameraUpload.this.nameProvider = nameProvider;
                if (isOnline.getConnected()) {
                    prepareCapture();
                } else {
                    showNoInternetError();
                }
            }

            @Override
            public void onDenied() {
                // noop
            }
        });
    }
    
    @Override
    public void onFinished(List<DocumentFileData> fileList) {
         // Only a list of exactly one file is handled, which matches the single image queued by
         // uploadCapturedFile; any other size is ignored.
         if (fileList.size() == 1) {
            DocumentFileData file = fileList.get(0);
            
            if(file.isSuccessful()){
                this.onCaptureSuccess(file.contentType);
            }else{
                this.onCaptureFailed(fileList.get(0));
            }
        }
    }
    private String describeError(DocumentFileData fileData) {
        if(fileData != null){
            return "Error:  " + fileData.status.name() + ", sourceUri: " + fileData.sourceUri + ", plainText: " + fileData.plainText + ", fileName: " + fileData.fileName;
        }else{
            return "Error: fileData null";
        }
    }

    /**
     * Track the successful upload and pass on the uploaded file name
     * @param fileName The location of the uploaded file
     */
    public void onCaptureSuccess(String fileName) {
        analyticsTracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_CAMERA_SUCCESSFUL);
        // The temporary capture is deleted on success here and on failure in onCaptureFailed.
        mediaStore.deleteUri(captureUri);
        if (this.resultListener != null) {
            // A listener gets only the last path segment. Without one, a Dummy event tells bus
            // subscribers about the upload.
            this.resultListener.onFileNameReady(this.extractFileName(fileName));
        } else {
            eventBus.postEvent(new Dummy());
        }
    }

    /**
     * Track the failed upload
     * @param fileData The failed file data
     */
    public void onCaptureFailed(DocumentFileData fileData) {
        analyticsTracker.trackError(activity.getString(R.string.flurry_event_safe_upload_image_gallery_failed), this.describeError(fileData), this.getClass().getName());
        mediaStore.deleteUri(captureUri);
    }
    
    /**
     * Prepare for the Capture
     */
    private void prepareCapture() {
        // Registration must happen before the camera starts so that the ActivityResult event for
        // request code 2 reaches onEvent.
        eventBus.register(this);
        
        // The cache name joins a fixed prefix, the provider's timestamp and a .jpeg suffix; the
        // store turns it into the URI the camera writes to.
        String fileNameCache = "EPostSafeDocument_" + new TimestampProvider().getTimestamp() + ".jpeg";
        logger.info(Logs.getTag() + " fileNameCache = " + fileNameCache);

        captureUri = mediaStore.getTempFileUri(fileNameCache);
        this.launchCameraIntent();
    }
    
     private void launchCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android N on, the file URI is turned into a content URI from the app's
        // "<package>.provider" FileProvider, because file URIs may not be handed to other apps
        // there. Older versions get the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EPostApplication.getInstance(), EPostApplication.getInstance().getPackageName() + ".provider", new File(new URI(captureUri.toString()))));
            } catch (URISyntaxException e) {
                // the camera is started without an output extra
            }
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 2 must match the check in onEvent, which ignores results with any other
        // code.
        activity.startActivityForResult(cameraIntent, 2);
    }

     /**
      * Upload the File.
      * @param fileName The fileName
      */
    private void uploadCapturedFile(String fileName) {
        // The upload entry points at the captured image, and its owner is the name provider, or
        // null when none was given.
        DocumentFileData data = new DocumentFileData(captureUri);
        data.fileName = fileName;
        if(nameProvider != null){
            data.owner = nameProvider;
        }else{
            data.owner = null;
        }
        
        
        // The upload goes to the folder stored when permission was granted and reports to this
        // object's onFinished.
        uploader.start(this.parentFolder,
                Collections.singletonList(data),
                false,
                this);
    }

    /**
     * Get the File Name from Location Header Value
     * @param locationHeader The Location Header Value
     */
    private String extractFileName(String locationHeader) {
        if (StringUtils.isEmpty(locationHeader)){
            throw new IllegalArgumentException("Location Header should contain a valid path");
        }
        // Takes the text after the last slash, so "/docs/folder/abc123" gives "abc123". Without a
        // slash, lastIndexOf returns -1 and the whole string is kept. A null or empty value throws
        // instead.
        return locationHeader.substring(locationHeader.lastIndexOf("/") + 1, locationHeader.length());
    }
    
    @Subscribe
    public void onEvent(ActivityResult result) {
        if (result.requestCode == 2) {
            if (result.resultCode == Activity.RESULT_OK) {
                this.finishCapture();
            } 
            
            // Unregistering happens for every result with code 2, including a cancelled capture,
            // so a later prepareCapture can register again without error.
            eventBus.unregister(this);
        }
    }

    /**
     * Name the captured image and upload it.
     */
    void finishCapture() {
        if (captureUri != null) {
            FileInfo info = fileInfoResolver.resolve(captureUri);
            String fileName;
            // Images reported as isSafe get a generated name from the label "Foto", or the
            // provider's label, plus a timestamp. Other images keep their resolved name.
            if (info.isSafe) {
                String slot = this.nameProvider == null ? "Foto" : this.nameProvider.getLabel(activity);
                fileName = this.fileNameGenerator.withTimestamp(slot);
            } else {
                fileName = info.name;
            }
            this.uploadCapturedFile(fileName);
        } else {
            // Without a capture URI nothing is uploaded, and a generic document error is reported.
            errorReporter.reportDocumentError(DocumentUploader.UploadError.GENERIC);
        }
    }
    
    private void showNoInternetError() {
        dialogs.showNoInternetError();
    }
}
