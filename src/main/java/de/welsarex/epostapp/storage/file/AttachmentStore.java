/*
 * Copies attachment files into app storage and records each one in the attachment cache provider.
 * A row there holds a uid, a file path, a content type, a title, a display name and an
 * initialization vector. The uid and file path come from a content URI through the path resolver,
 * or from a new random UUID when no URI is given. saveFile writes the file and inserts the row,
 * getFile and deleteFile resolve the same path from the URI, and updateMetadata changes only the
 * title and display name. A subclass must assign the context, resolver, cursor closer, path
 * resolver and file store.
 */
package de.welsarex.epostapp.storage.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.welsarex.epostapp.storage.provider.address.CacheAttachmentProvider;
import de.welsarex.epostapp.util2.AttachmentPaths;
import de.welsarex.tools.CursorUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class AttachmentStore {

    public static String baseUri;
    Context context;
    CursorUtils cursorCloser;
    AttachmentPaths fileNameResolver;
    ContentResolver resolver;
    FileStore fileStore;

    public AttachmentStore() {
    }

    protected void initResolver() {
        resolver = context.getContentResolver();
    }

    /**
     * Returns true when at least one cache row has this uid. A null cursor from the provider
     * counts as not found.
     */
    public Boolean existsByUid(final String fileUid) {
        Cursor attachment = null;
        try {
            attachment = resolver.query(CacheAttachmentProvider.CONTENT_URI, new String[]{"uid"}, "(uid=?)", new String[]{fileUid}, "uid");
            return attachment != null && attachment.getCount() > 0;
        } finally {
            cursorCloser.closeQuietly(attachment);
        }
    }

    public void updateMetadata(final String contentUri, final String title, final String displayName) {
        final Uri uri = Uri.parse(contentUri);
        String fileUid = fileNameResolver.getFileName(uri);
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("displayname", displayName);
        resolver.update(CacheAttachmentProvider.CONTENT_URI, contentValues, "uid=?", new String[]{fileUid});
    }

    /**
     * Copies fileObject to the resolved destination, deletes the source file, and adds a cache row
     * unless one already exists for the uid. With a URI, it returns that URI when the row already
     * existed. In every other case it returns the URI of the newly inserted row.
     */
    public String saveFile(final File fileObject, final String contentUri, final String contentType, final String title, final String displayName, byte[] iv) throws IOException {
        String fileName;
        String fileUid = contentUri != null ? contentUri : "";
        if (!fileUid.isEmpty()) {
            final Uri uri = Uri.parse(fileUid);
            fileUid = fileNameResolver.getFileName(uri);
            fileName = fileNameResolver.getFileNameFromUri(uri);
        } else {
            fileUid = UUID.randomUUID().toString();
            fileName = fileNameResolver.getAttachmentPath(fileUid);
        }
        File destination = new File(fileName);
        // Removes any earlier copy first, so the file is rewritten from empty rather than
        // overwritten in place.
        if (destination.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destination.delete();
        }
        FileInputStream in = new FileInputStream(fileObject);
        try {
            File parent = destination.getParentFile();
            //noinspection ResultOfMethodCallIgnored
            if (!parent.exists()) {
                parent.mkdirs();
            }
            //noinspection ResultOfMethodCallIgnored
            destination.createNewFile();
            FileOutputStream out = new FileOutputStream(destination);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
            try {
                // A 512 KiB buffer (0x80000 bytes); each pass writes exactly the number of bytes
                // read, so the last partial block is not padded.
                byte[] buffer = new byte[0x80000];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bufferedOutputStream.write(buffer, 0, read);
                }
                bufferedOutputStream.flush();
            } finally {
                bufferedOutputStream.close();
            }
        } finally {
            in.close();
        }

        //noinspection ResultOfMethodCallIgnored
        fileObject.delete();
        ContentValues initialValues = new ContentValues();

        String storedContentUri = contentUri != null ? contentUri : "";
        // An existing row is kept unchanged, including its title, display name and initialization
        // vector; only the file contents were replaced.
        if (!existsByUid(fileUid)) {
            initialValues.put("uid", fileUid);
            initialValues.put("filename", fileName);
            initialValues.put("content_type", contentType);
            initialValues.put("title", title);
            initialValues.put("displayname", displayName);
            initialValues.put("initial_vector", iv);
            Uri result = resolver.insert(CacheAttachmentProvider.CONTENT_URI, initialValues);
            storedContentUri = result.toString();
        }
        FileStore.onFileStored(storedContentUri, destination);
        return storedContentUri;
    }

    /**
     * Resolves the file path before deleting the provider row, then removes the file on disk.
     */
    public void deleteFile(final String contentUri) {
        final Uri uri = Uri.parse(contentUri);
        final String fileUid = fileNameResolver.getFileName(uri);
        final File file = getFile(contentUri);
        resolver.delete(CacheAttachmentProvider.CONTENT_URI, "(uid=?)", new String[]{String.valueOf(fileUid)});
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    public File getFile(final String contentUri) {
        final Uri uri = Uri.parse(contentUri);
        String fileName = fileNameResolver.getFileNameFromUri(uri);
        return new File(fileName);
    }
}
