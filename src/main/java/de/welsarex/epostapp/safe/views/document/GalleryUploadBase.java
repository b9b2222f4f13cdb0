/*
 * Lets the user pick JPEG or PNG images from the gallery and uploads them to a named folder.
 * pickImages checks connectivity, asks for read-storage permission and opens the picker. The
 * picker's answer arrives later as an ActivityResult event, so register must have been called
 * before it comes back. The chosen URIs become DocumentFileData entries in selectedFiles and go to
 * the upload queue. The queue's onFinished callback counts successes, reports each failure to the
 * tracker and clears the list.
 */
package de.welsarex.epostapp.safe.views.document;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.laevatein.Laevatein;
import com.laevatein.MimeType;
import com.laevatein.internal.entity.ErrorViewResources;

import de.welsarex.epostapp.common.files.DisplayNameResolver;
import de.welsarex.epostapp.common.files.FileInfo;
import de.welsarex.epostapp.common.files.FileInfoResolver;
import de.welsarex.epostapp.common.permission.PermissionManager;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueController;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.tools.ui.ActivityResult;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GalleryUploadBase implements UploadQueueController.UploadCompletionListener {

    PermissionManager permissionRequester;
    EventBusHelper eventBus;
    FolderErrorDialogs permissionHandler;
    DisplayNameResolver fileSaver;
    ConnectivityChecker permissionChecker;
    UploadQueueController uploader;
    FileInfoResolver metadataReader;
    BaseActivity activity;
    protected NoOpAnalyticsTracker tracker;

    private String folderName;
    /**
     * Shared between collectResults, startUpload and onUploadComplete; it is emptied only when a
     * batch finishes.
     */
    private List<DocumentFileData> selectedFiles = new ArrayList<DocumentFileData>();

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Without a connection no permission request is made; the no-internet error dialog is shown
     * instead.
     */
    public void pickImages() {
        boolean connected = permissionChecker.getConnected();
        if (connected) {
            requestStoragePermission();
        } else {
            onPermissionDenied();
        }
    }

    /**
     * The event bus delivers onEvent only between register and unregister, so the picker result is
     * lost if this object is not registered when it arrives.
     */
    public void register() {
        eventBus.register(this);
    }

    public void unregister() {
        eventBus.unregister(this);
    }

    private void onPermissionDenied() {
        permissionHandler.showNoInternetError();
    }

    /**
     * Only onGranted continues to the picker. A denial or a pending request ends the flow here
     * with nothing more done.
     */
    private void requestStoragePermission() {
        permissionRequester.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionManager.Callback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onRequest() {

            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * Allows one to any number of images, and selecting past the picker's limit shows a toast.
     * Request code 1 here must match the case in onEvent.
     */
    private void openGallery() {
        Laevatein.from(activity).choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .count(1, Integer.MAX_VALUE)
                .countOver(ErrorViewResources.ViewType.TOAST, R.string.l_format_selection_count_exceeded)
                .forResult(1);
    }

    /**
     * Results with any other request code, and picks that did not end with RESULT_OK, are ignored.
     */
    @Subscribe
    public void onEvent(ActivityResult result) {
        final int request = result.requestCode;
        Intent data = result.data;
        switch (request) {
            case 1:
                if (result.resultCode == Activity.RESULT_OK) {
                    collectResults(data);
                    startUpload();
                }
                break;
        }
    }

    /**
     * Appends to selectedFiles rather than replacing it. For each URI, the display name comes from
     * the name resolver and the modification time from the info resolver.
     */
    private void collectResults(Intent data) {
        List<Uri> uris = Laevatein.obtainResult(data);
        for (Uri uri : uris) {
            FileInfo info = metadataReader.resolve(uri);
            DocumentFileData fileData = new DocumentFileData(uri);
            fileData.fileName = fileSaver.resolveDisplayName(uri);
            fileData.lastModified = info.lastModified;
            selectedFiles.add(fileData);
        }
    }

    private void startUpload() {
        // folderName is passed as set by setFolderName, so it must be set before the picker result
        // arrives. This object receives onFinished when the queue is done.
        uploader.start(folderName, selectedFiles, false, this);
    }

    @Override
    public void onFinished(List<DocumentFileData> results) {
        int numSucceed = 0;
        for (DocumentFileData result : results) {
            if (result.isSuccessful()) {
                numSucceed++;
            } else {
                reportFailure(result);
            }
        }
        onUploadComplete(numSucceed);
    }

    /**
     * The success event is tracked once per batch, not once per file, and only if at least one
     * file succeeded; 0 of 3 tracks nothing. Clearing the list afterwards keeps the next pick from
     * re-uploading these files.
     */
    protected void onUploadComplete(int numSucceed) {
        if (numSucceed > 0) {
            tracker.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_GALLERY_SUCCESSFUL);
        }
        selectedFiles.clear();
    }

    /**
     * Loads the event name through activity, so activity must have been set by the creating code.
     */
    protected void reportFailure(DocumentFileData fileData) {
        tracker.trackError(activity.getString(R.string.flurry_event_safe_upload_image_gallery_failed),
                describeFile(fileData), this.getClass().getName());
    }

    /**
     * Builds a one-line summary from the status name, source URI, plainText field and file name,
     * for the error report.
     */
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

}
