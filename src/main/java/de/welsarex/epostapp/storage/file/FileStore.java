/*
 * Opens, locates and deletes files for attachments and photos. Content and file URIs are read
 * through the context's content resolver. Temporary picture files go in the app pictures directory
 * from storageDir. A failed delete is passed to the error tracker, not thrown. A subclass must
 * assign the context, reporter and storageDir before these methods are used.
 */
package de.welsarex.epostapp.storage.file;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.StorageDirectories;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileStore {
    public Context context;
    NoOpAnalyticsTracker reporter;
    StorageDirectories storageDir;
    Logs.Logger logger = Logs.getLog(getClass());

    public FileStore() {
    }

    public InputStream openStream(Uri contentUri) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(contentUri);
    }

    public InputStream openStreamByString(String contentUri) throws FileNotFoundException {
        return openStream(Uri.parse(contentUri));
    }

    /**
     * Builds a file URI for a name inside the app pictures directory and logs it.
     */
    public Uri getTempFileUri(String fileName) {
        Uri imageUri = Uri.fromFile(getTempFile(fileName));

        logger.info(Logs.getTag() + " imageUri = " + imageUri.toString());
        return imageUri;
    }

    // Called after an attachment file has been written; does nothing.
    public static void onFileStored(String contentUri, File fileObject) {

    }

    /**
     * Creates the pictures directory when needed and returns null when it can't be created. The
     * file itself is not created, only its path.
     */
    private File getTempFile(String fileName) {
        File filePath = storageDir.getAppPicturesDirectory();
        if (!filePath.exists() && !filePath.mkdirs()) {

            return null;
        }

        String file = filePath.getPath() + File.separator + fileName;
        return new File(file);
    }

    /**
     * File URIs are deleted on disk, and a missing file is not reported. Any other URI goes
     * through the content resolver, and any count other than exactly one deleted row is reported
     * as a failure.
     */
    public void deleteUri(Uri contentUri) {
        if (contentUri.getScheme().equals("file")) {

            File fileToDelete = new File(contentUri.getPath());
            if (fileToDelete.exists() && !fileToDelete.delete()) {

                reportDeleteFailure(contentUri);
            }
        } else if (context.getContentResolver().delete(contentUri, null, null) != 1) {
            reportDeleteFailure(contentUri);
        }
    }

    private void reportDeleteFailure(Uri contentUri) {

        reporter.trackError("File deletion failed for " + contentUri, "Could not delete temporary file", "");
    }
}
