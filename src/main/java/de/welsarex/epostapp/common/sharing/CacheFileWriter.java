/*
 * Copies content into new, uniquely named temp files in the app's cache directory and returns
 * them. I/O failures surface as RuntimeException.
 */
package de.welsarex.epostapp.common.sharing;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.storage.file.FileStore;
import de.welsarex.epostapp.util2.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFileWriter {
    protected Context context;
    FileStore fileStore;

    /**
     * Opens the URI through the file store and names the file with the SafeUpload prefix. The null
     * suffix makes createTempFile use .tmp.
     */
    public File createCacheFile(Uri uri) {

        File cacheDir = context.getCacheDir();
        try {
            File cacheFile = File.createTempFile("SafeUpload", null, cacheDir);
            copyStreamTo(fileStore.openStream(uri), cacheFile);
            return cacheFile;
        } catch (IOException ex) {
            throw new RuntimeException("Could not create cache file", ex);
        }
    }

    /**
     * The given stream is read to its end and then closed. A null suffix gives .tmp, and a prefix
     * shorter than three characters makes createTempFile throw IllegalArgumentException, which is
     * not caught here.
     */
    public File createCacheFileFromStream(InputStream outputStream, String prefix, String suffix) {

        File cacheDir = context.getCacheDir();
        try {
            File cacheFile = File.createTempFile(prefix, suffix, cacheDir);
            copyStreamTo(outputStream, cacheFile);
            return cacheFile;
        } catch (IOException ex) {
            throw new RuntimeException("Could not create cache file", ex);
        }
    }

    /**
     * Closes both streams whether or not the copy succeeds. On a failed copy the partly written
     * file is left in the cache directory.
     */
    private void copyStreamTo(InputStream in, File out) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            IOUtils.copy(in, fos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(fos);
        }
    }
}
