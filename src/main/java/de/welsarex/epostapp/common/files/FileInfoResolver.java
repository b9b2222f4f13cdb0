package de.welsarex.epostapp.common.files;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.sharing.CacheFileWriter;
import de.welsarex.epostapp.util2.StorageDirectories;
import de.welsarex.tools.MimeTypes;

import com.google.common.io.Files;

import java.io.File;

/**
 * Fields stay null after the public constructor; a subclass such as DocumentInfoResolver must
 * assign them before resolving.
 */
public class FileInfoResolver {

    MimeTypes tools;
    StorageDirectories preferences;
    DisplayNameResolver displayNameResolver;
    CacheFileWriter extraResolver;


    public FileInfoResolver() {
    }

    /**
     * Resolves the meta information of a file or content uri.
     *
     * @param uri the uri to a document
     * @return the meta information, or null for other schemes
     */
    public FileInfo resolve(final Uri uri) {
        return resolveNamed(uri, null);
    }

    /**
     * Resolves the meta information of a file or content uri.
     *
     * @param uri the uri to a document
     * @param extension the extension the resolved name should carry, may be null
     * @return the meta information, or null for other schemes
     */
    public FileInfo resolveNamed(final Uri uri, final String extension) {
        FileInfo info = null;
        // Scheme comparison ignores case; a null uri throws here rather than returning null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            info = resolveFile(uri, extension);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            info = resolveContent(uri, extension);
        }

        return info;
    }

    private FileInfo resolveContent(final Uri uri, final String extension) {
        FileInfo info = new FileInfo();

        // Retrieve basic information by query mechanism without actually opening the file
        MetaRow meta = queryMeta(uri);
        if (meta == null) {
            meta = new MetaRow();
        }

        // The title comes from the MIME helper, not from the queried title column.
        info.title = tools.getExtensionFromUri(uri);
        info.name = chooseName(meta.title, meta.displayName, extension);
        info.description = meta.description;
        info.path = meta.path;
        // Stays null when the provider has no DATE_TAKEN column.
        info.lastModified = meta.dateTaken;
        // Uses the DATA column path, which is empty when the provider has none, so such documents
        // are never safe.
        info.isSafe = isSafeDocument(info.path);

        return info;
    }

    private FileInfo resolveFile(final Uri uri, final String extension) {
        FileInfo info = new FileInfo();
        // Only this title is normalised to a pdf or jpg extension; the name keeps its own unless
        // an extension is given.
        info.title = fileName(uri);
        info.name = displayNameWithExtension(uri, extension);
        info.path = uri.getPath();
        info.lastModified = lastModified2(uri);
        info.isSafe = isSafeDocument(info.path);
        return info;
    }


    /**
     * Extract the last modified timestamp of a file
     *
     * @param uri the file whose timestamp should be returned
     * @return the modified time as reported by the file system
     */
    private long lastModified2(Uri uri) {
        // File.lastModified returns 0 when the file is missing or unreadable.
        final File file = new File(uri.getPath());

        return file.lastModified();
    }

    private String fileName(Uri uri) {
        final File file = new File(uri.getPath());
        final String name = file.getName();

        // Extension of the file name; extensions other than pdf and jpg become jpg
        final String extension = Files.getFileExtension(name);
        // An empty extension passes unchanged, so names without one stay as they are.
        if (extension.isEmpty() || extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("jpg")) {
            return Files.getFileExtension(name);
        }

        // Any other extension is dropped and jpg appended, so photo.png becomes photo.jpg.
        String base = Files.getNameWithoutExtension(name);
        return Files.getFileExtension(base + ".jpg");
    }

    // file name of the path, with a differing extension replaced by the given one
    private String displayNameWithExtension(Uri uri, String extension) {
        final File file = new File(uri.getPath());
        final String name = file.getName();

        return addExtension(name, extension);
    }

    // a class to hold all relevant meta information representation in one location
    private class MetaRow {
        String displayName = "";
        String title = "";
        String path = "";
        String description = "";
        Long dateTaken = null;
    }

    // retrieve a subset of the meta information using query mechanism
    private MetaRow queryMeta(final Uri uri) {
        // A null projection requests every column, so the optional ones can be looked up by name
        // below.
        String[] projection = null;

        MetaRow result = null;

        Cursor meta = EPostApplication.getInstance().getContentResolver().query(uri,
                projection,
                null,
                null,
                null);

        // no cursor => fall back to the display name resolver
        if (meta == null) {
            // This resolver opens its own query and throws IllegalStateException when it finds no
            // name.
            String displayName = displayNameResolver.resolveDisplayName(uri);

            result = new MetaRow();
            result.displayName = displayName;
            result.title = displayName;
            // Without a cursor, path stays empty and description keeps the empty default.
            result.path = "";

        } else if (meta.moveToFirst()) {

            result = new MetaRow();

            // Absent columns fall back to empty strings, but a present column can still yield
            // null.
            result.displayName = (meta.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) ? meta.getString(meta.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";
            result.title = (meta.getColumnIndex(MediaStore.Images.ImageColumns.TITLE) >= 0) ? meta.getString(meta.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)) : "";
            result.path = (meta.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0) ? meta.getString(meta.getColumnIndex(MediaStore.Images.ImageColumns.DATA)) : "";
            result.description = (meta.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION) >= 0) ? meta.getString(meta.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION)) : "";
            result.dateTaken = (meta.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN) >= 0) ? meta.getLong(meta.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)) : null;

            // Closed only on this branch; a cursor without rows is not closed here.
            meta.close();
        }

        return result;
    }

    // Prefers the display name and falls back to the title (handles several empty cases)
    private String chooseName(String title, String displayName, String knownExtension) {
        if (title == null || title.isEmpty()) {
            title = "";
        }
        // An empty display name falls back to the title, which may itself be empty.
        if (displayName == null || displayName.isEmpty()) {
            displayName = title;
        }

        return addExtension(displayName, knownExtension);
    }

    // replaces an existing extension that differs from the given one
    private String addExtension(String name, String keptExtension) {

        final String oldExtension = Files.getFileExtension(name);
        // Only a name that already has a differing extension changes; report.txt with pdf gives
        // report.pdf, while report stays report.
        if (keptExtension != null && !keptExtension.isEmpty() && !oldExtension.isEmpty() && !oldExtension.equalsIgnoreCase(keptExtension)) {
            // update extension
            String base = Files.getNameWithoutExtension(name);
            // The given extension is written as passed, without changing its case.
            return base + "." + keptExtension;
        }
        return name;
    }

    // Checks the path against the app pictures directory and the safe document prefix.
    private boolean isSafeDocument(String absoluteFileName) {
        // A null path from a provider column would reach both checks below.
        String absoluteSafeDocumentsPath = preferences.getAppPicturesDirectory().toString();

        // Both conditions must hold: the app pictures directory and the EPostSafeDocument_ name
        // part.
        return (org.apache.commons.lang3.StringUtils.startsWith(absoluteFileName, absoluteSafeDocumentsPath) && org.apache.commons.lang3.StringUtils.contains(absoluteFileName, "EPostSafeDocument_"));
    }
}
