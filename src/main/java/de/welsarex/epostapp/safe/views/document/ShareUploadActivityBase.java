/*
 * Activity that receives files or text shared from other apps and hands them to an
 * UploadPresenter. When the views are ready, deliverPendingResult attaches the presenter and
 * folder picker and turns the intent's stream or streams into DocumentFileData entries.
 * Directories and files under the app's own data directory are refused. onStart starts the
 * presenter's permission check, which leads to uploadFiles opening the folder picker, and the
 * presenter drives the progress dialog through pauseLifecycle and resumeLifecycle. The activity is
 * subscribed to bus events only while resumed, and pending uploads are cancelled on pause.
 */
package de.welsarex.epostapp.safe.views.document;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;

import de.welsarex.epostapp.common.events.Marker;
import de.welsarex.epostapp.common.files.FileInfo;
import de.welsarex.epostapp.common.files.FileInfoResolver;
import de.welsarex.epostapp.common.ui.dialogs.FolderErrorDialogs;
import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.support.ProgressDialogFragment;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.safe.views.folder.move.FolderPickerDialog;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.ConnectivityChecker;
import de.welsarex.safe.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ShareUploadActivityBase extends BaseActivity {

    protected NotificationManager notificationManager;
    protected UploadPresenter uploadPresenter;
    protected ProgressDialogFragment uploadDialog;

    FolderPickerDialog folderUploader;
    FolderErrorDialogs dialogs;
    Toaster messenger;
    ConnectivityChecker connectivity;
    FileInfoResolver fileInfoReader;

    /**
     * True from onCreate until the folder picker is first shown, so the share tracking event fires
     * once per creation.
     */
    private boolean firstLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLaunch = true;
    }

    /**
     * Both attachActivity calls come first because the presenter's later calls use the activity.
     */
    public void deliverPendingResult() {
        uploadPresenter.attachActivity(this);
        folderUploader.attachActivity(this);
        Intent intent = getIntent();
        if (intent !=null) {
            processIntent(intent);
        }
    }

    private void processIntent(Intent intent) {
        List<DocumentFileData> files = new ArrayList<>();
        // ACTION_SEND_MULTIPLE takes the list path. Every other action, including a missing one,
        // takes the single-stream path.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            addMultipleStreams(intent, files);
        } else {
            addSingleStream(intent, files);
            cancelDownloadNotification(intent);
        }
        // Called even after an error dialog was shown, in which case the list can be empty.
        uploadPresenter.setFiles(files);
    }

    private void cancelDownloadNotification(Intent intent) {
        // The notification with this fixed id is cancelled only when a fresh connectivity check
        // succeeds and the intent carries the flag set to true.
        if(connectivity.refreshConnectivity()==true && intent.getBooleanExtra("INTENT_EXTRA_DOWNLOAD_OBSERVER", false)) {
            appTracker.trackEvent(TrackingEvent.UPLOAD_NOTIFICATION_FOR_DOWNLOAD_CLICK);
            notificationManager.cancel(37892373);
        }
    }

    private void addSingleStream(Intent intent, List<DocumentFileData> files) {
        final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A null uri passes this check, and its entry is still added so that getSharedText can
        // fill plainText for text shares.
        if (uri!= null&&(isDirectory2(uri) || isAppPrivateFile(uri))) {
            showErrorAndFinish();
            return;
        }
        DocumentFileData fileData = new DocumentFileData(uri);
        fileData.plainText = getSharedText(uri, intent);
        files.add(fileData);
    }

    private boolean isDirectory2(Uri uri) {
        // Only the uri's path part is used. A path that does not name an existing directory, such
        // as that of a content uri, gives false.
        File file = new File(uri.getPath());
        return file.isDirectory();
    }

    private boolean isAppPrivateFile(Uri uri) {
        String scheme = uri.getScheme();
        // Only file uris and uris without a scheme are checked. Content and other schemes, or a
        // null path, count as not private.
        if ((scheme != null && !"file".equalsIgnoreCase(scheme)) || uri.getPath() == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." segments and symbolic links, so a path that leads into
            // the data directory by such means is still caught.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            // The separator suffix stops a sibling path such as dataDir followed by "2" from
            // matching as a plain prefix.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the uri is treated as private and refused.
            return true;
        }
    }

    private void addMultipleStreams(Intent intent, List<DocumentFileData> files) {
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each uri is checked on its own. Rejected ones are dropped without notice and the rest
        // still upload, and the error dialog appears only when none remains.
        for (Uri uri : uris) {
            if (!isDirectory2(uri) && !isAppPrivateFile(uri)) {
                FileInfo info = fileInfoReader.resolve(uri);
                DocumentFileData fileData = new DocumentFileData(uri);
                fileData.plainText =null;
                // The resolver's last-modified time is kept for each file, while the single-stream
                // path does not set it.
                fileData.lastModified = info.lastModified;
                files.add(fileData);
            }
        }
        if (files.isEmpty()) {
            showErrorAndFinish();
        }
    }

    private void showErrorAndFinish() {
        // Both buttons finish the activity, so the share ends either way.
        dialogs.showShareFolderError(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private String getSharedText(Uri uri, Intent intent) {
        String sharedText = null;
        // Text is used only when no stream uri was given and the intent type is exactly
        // text/plain.
        if (uri == null && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(subject)) {
                // A non-empty subject goes first, followed by a blank line: subject "Hi" and text
                // "body" give "Hi\n\nbody".
                text = subject + "\n\n" + text;
            }
            sharedText = new String(text.getBytes(), Charset.forName("UTF-8"));
        }
        return sharedText;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, and the presenter skips the request while an upload is in progress.
        uploadPresenter.startPermissionCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        activityEventBus.register(this);
    }

    @Override
    public void onPause() {
        // Unsubscribes before pausing, and any pending upload is cancelled each time the activity
        // pauses.
        activityEventBus.unregister(this);
        uploadPresenter.cancelPending();
        super.onPause();
    }


    public void uploadFiles(List<SortItem> list) {
        markShareShown();
        // The presenter is the picker's selection listener, so choosing a folder leads to
        // onFolderSelected.
        folderUploader.show(list, R.string.dialog_filepicker_upload, uploadPresenter);
    }

    private void markShareShown() {
        if (firstLaunch) {
            appTracker.trackEvent(TrackingEvent.TAB_SHARE_SAFE);
            firstLaunch = false;
        }
    }

    public void showMessage(String message) {
        messenger.showToast(message);
    }

    public void showUploadDialog(String title, String message) {
        uploadDialog = ProgressDialogFragment.newInstance(title, message);
        // The progress dialog cannot be dismissed by the user; only resumeLifecycle closes it,
        // so it is shown at once (not on a later commit) for resumeLifecycle to find it.
        uploadDialog.setCancelable(false);
        uploadDialog.showNow(getSupportFragmentManager(), "Upload dialog");
    }

    public void pauseLifecycle() {
        showUploadDialog(getStringRes(R.string.safe_upload_prepare_progress_dialog_title), getStringRes(R.string.safe_upload_prepare_progress_dialog_message));
    }

    public void resumeLifecycle() {
        // uploadDialog is null until the first showUploadDialog, so an earlier call does nothing.
        if (uploadDialog != null) {
            uploadDialog.dismissProgress();
        }
    }

    protected void unregisterNetworkReceiver() {
        // Only dismisses the folder picker. UploadPresenter.handleBack calls it right before
        // finishing.
        folderUploader.dismiss();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through the home key hands control to the presenter, which may finish the
        // activity.
        uploadPresenter.handleBack();
    }

    public void registerNetworkReceiver() {
        // Confirm finishes through the presenter, while cancel leaves the activity open.
        dialogs.showNoInternetConfirm(new ConfirmCallback() {

            @Override
            public void onConfirm() {
                uploadPresenter.finishActivity();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Subscribe
    public void onEvent(Marker event) {
        // Any Marker event on the bus acts like the back key.
        onBackPressed();
    }

}
