package de.welsarex.epostapp.util2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Maps attachment content URIs (".../EPostCacheAttachmentFile/<uid>") to the files that hold the
 * attachments in the app's private attachment directory.
 */
public class AttachmentPaths {

    private static final String ATTACHMENT_DIRECTORY = "attachments";

    protected Context context;

    /**
     * The directory holding all attachment files; created when missing.
     */
    public String getAttachmentDirectory() {
        File directory = new File(context.getFilesDir(), ATTACHMENT_DIRECTORY);
        //noinspection ResultOfMethodCallIgnored
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    /**
     * The full path of the file for the attachment with this uid.
     */
    public String getAttachmentPath(String fileUid) {
        return new File(getAttachmentDirectory(), fileUid).getAbsolutePath();
    }

    /**
     * The uid of the attachment, i.e. the last path segment of its content URI.
     */
    public String getFileName(Uri uri) {
        // Null when the URI has no path segments.
        return uri.getLastPathSegment();
    }

    /**
     * The full path of the file for the attachment behind this content URI.
     */
    public String getFileNameFromUri(Uri uri) {
        // Example: ".../EPostCacheAttachmentFile/abc" maps to "<filesDir>/attachments/abc". A URI
        // without path segments makes the File constructor throw NullPointerException.
        return getAttachmentPath(getFileName(uri));
    }
}
