/*
 * Runs the upload of user-picked files into a target folder. startUpload checks connectivity and
 * either shows a no-internet dialog or opens the file picker with this object as listener;
 * onFilesSelected turns the paths into DocumentFileData entries and hands them to the upload
 * queue, which calls onFinished with the results. startUpload must come first, since it sets
 * targetFolder and creates the list the later steps fill.
 */
package de.welsarex.epostapp.safe.views.document;

import android.net.Uri;

import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialogs.filepicker.FilePickerDialog;
import de.welsarex.epostapp.common.ui.dialogs.filepicker.FilesSelectedListener;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueController;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentUploadBase implements FilesSelectedListener, UploadQueueController.UploadCompletionListener {

  protected NoOpAnalyticsTracker fileStorage;

  BaseActivity activity;

  FolderErrorDialogs dialogHelper;

  ConnectivityChecker networkChecker;

  FilePickerDialog uploadStarter;

  UploadQueueController uploader;

  ArrayList<DocumentFileData> fileDataList;

  String targetFolder;

  public void startUpload(String currentFolder) {
    targetFolder = currentFolder;
    // A fresh list per upload keeps entries from a previous upload out of this one.
    fileDataList = new ArrayList<>();
    if (networkChecker.getConnected()) {
      startRemoteUpload();
    } else {
      showDialog();
    }
  }

  private void showDialog() {
    dialogHelper.showNoInternetError();
  }

  private void startRemoteUpload() {
    uploadStarter.setHost(activity);
    uploadStarter.show(this);
  }

  @Override
  public void onFilesSelected(List<String> filenames) {
    buildFileDataList(filenames);
    upload();
  }

  protected void buildFileDataList(List<String> filenames) {
    for (String filename : filenames) {
      File file = new File(filename);
      Uri uri = Uri.fromFile(file);
      String name = file.getName();
      DocumentFileData fileData = new DocumentFileData(uri);
      fileData.fileName = name;
      // File.lastModified returns 0 when the file does not exist or cannot be read.
      fileData.lastModified = file.lastModified();
      fileDataList.add(fileData);
    }
  }

  private void upload() {
    uploader.start(targetFolder, fileDataList, false, this);
  }

  @Override
  public void onFinished(List<DocumentFileData> fileDataList) {

    int uploads = 0;

    for (DocumentFileData fileData : fileDataList) {
      if (fileData.isSuccessful()) {
        uploads++;
      } else {
        reportUploadFailure(fileData);
      }
    }

    reportUploadSuccess(uploads);
  }

  protected void reportUploadSuccess(int uploads) {
    if (uploads > 0) {
      fileStorage.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_STORAGE_SUCCESSFUL);
    }
  }

  protected void reportUploadFailure(DocumentFileData fileData) {
    fileStorage.trackError(activity.getString(R.string.flurry_event_safe_upload_file_failed),
                        describeFailure(fileData),
                        getClass().getName());
  }

  private String describeFailure(final DocumentFileData fileData) {
    // A null status also lands here, so the message covers both a missing entry and one without a
    // result.
    if (fileData == null || fileData.status == null) {
      return "Error: fileData null";
    } else {
      return "Error: "
          + " " + fileData.status.name()
          + ", sourceUri: " + fileData.sourceUri
          + ", plainText: " + fileData.plainText
          + ", fileName: " + fileData.fileName;
    }
  }

}
