/*
 * Watches the public Downloads folder through PathObserver while started and offers, by
 * notification, to upload each finished JPEG, PNG or PDF download within a size limit to the safe.
 * After one notification, later files are ignored until the next calendar day. The notification's
 * deactivate action restarts this service with a flag that turns detection off.
 */
package de.welsarex.epostapp.safe.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.NotificationHelper;
import de.welsarex.epostapp.safe.views.document.SafeUploadActivity_;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.safe.R;

import java.io.File;
import java.util.Date;

public class FolderObserverService extends Service {

    private final IBinder binder = new LocalBinder();

    private String downloadPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * Declared after downloadPath because field initializers run in order; the observer gets the
     * path at construction but receives events only after startWatching.
     */
    private FileObserver observer = new PathObserver(this.downloadPath) {
        @Override
        public void onFileReady(final File file) {
            onFileDownloaded(file);
        }
    };
    protected PreferenceStore settings;

    protected NotificationManager notificationManager;
    protected NotificationHelper notificationHelper;
    protected NoOpAnalyticsTracker tracker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 the service stops at once and asks the system not to restart it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The intent is checked for null before reading the flag. The flag comes from the
        // deactivate action, and the id passed to cancel must match the one passed to show in
        // showUploadNotification.
        if (intent != null && intent.getBooleanExtra("INTENT_EXTRA_DOWNLOAD_OBSERVER", false)) {
            settings.downloadDetectionActive.set(false);
            notificationManager.cancel(37892373);
            stopSelf();
            tracker.trackEvent(TrackingEvent.UPLOAD_NOTIFICATION_FOR_DOWNLOAD_DEACTIVATED);
            return START_NOT_STICKY;
        }

        // START_STICKY has the system recreate a killed service and call this again with a null
        // intent, which starts watching again.
        observer.startWatching();
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        observer.stopWatching();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observer.stopWatching();
        observer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onFileDownloaded(File downloadedFile) {
        if (wasUploadedToday()) {
            return;
        }

        Uri uri = Uri.fromFile(downloadedFile);
        // Spaces are encoded first because getFileExtensionFromUrl rejects names with characters
        // outside its URL pattern. For example, "my scan.pdf" becomes "my%20scan.pdf", which gives
        // "pdf" and then application/pdf. An unknown extension gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath().replace(" ", "%20"));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (isUploadable(downloadedFile, mimeType)) {
            // Saving the date here makes wasUploadedToday skip later files until the next day.
            settings.lastDownloadDetection.set(new Date());
            showUploadNotification(uri, mimeType, downloadedFile.getName());
        }
    }

    private boolean wasUploadedToday() {
        return DateUtils.isToday(settings.lastDownloadDetection.get().getTime());
    }

    private boolean isUploadable(File file, String mimeType) {
        // Files over 52428800 bytes are rejected even when their type is supported.
        return isSupportedMimeType(mimeType) && file.length() <= 52428800L;
    }

    private boolean isSupportedMimeType(String mimeType) {
        if (org.apache.commons.lang3.StringUtils.isBlank(mimeType)) {
            return false;
        }

        return mimeType.equals("image/jpeg")
                || mimeType.equals("image/jpg")
                || mimeType.equals("image/png")
                || mimeType.equals("application/pdf");
    }

    /**
     * Shows the taskbar-notification for upload
     *
     * @param fileUri  Uri of the file to be uploaded
     * @param mimeType MimeType of the file to be uploaded
     * @param fileName Filename of the file to be uploaded
     */
    private void showUploadNotification(Uri fileUri, String mimeType, String fileName) {
        // Built like a share intent, with ACTION_SEND, the file uri as the stream and the mime
        // type, plus the observer flag.
        Intent uploadIntent = new Intent(getBaseContext(), SafeUploadActivity_.class);
        uploadIntent.setAction(Intent.ACTION_SEND);
        uploadIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        uploadIntent.putExtra("INTENT_EXTRA_DOWNLOAD_OBSERVER", true);
        uploadIntent.setType(mimeType);
        // FLAG_CANCEL_CURRENT drops any earlier pending activity intent with request code 0, so
        // only the newest file's upload link stays valid.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(getBaseContext(), 0, uploadIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Targets the concrete subclass, since that class's onCreate fills the fields that
        // onStartCommand needs.
        Intent flagIntent = new Intent(getBaseContext(), DownloadFolderObserverService_.class);
        flagIntent.putExtra("INTENT_EXTRA_DOWNLOAD_OBSERVER", true);
        PendingIntent flagPendingIntent = PendingIntent
                .getService(getBaseContext(), 0, flagIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The tap on the notification and the confirm button share one pending intent; the
        // deactivate button uses the service intent.
        notificationHelper.show(getString(R.string.upload_manager_title),
                getString(R.string.upload_manager_text, fileName),
                getString(R.string.upload_manager_big_text, fileName),
                R.drawable.notification_icon,
                R.drawable.ic_launcher,
                pendingIntent,
                37892373,
                getString(R.string.upload_manager_confirm),
                pendingIntent,
                getString(R.string.upload_manager_deactivate),
                flagPendingIntent);
    }

    public class LocalBinder extends Binder {

    }

}
