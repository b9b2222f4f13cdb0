package de.welsarex.epostapp.shared.data.cache;

import android.content.Context;

import de.welsarex.epostapp.storage.provider.address.CacheAttachmentProvider;
import de.welsarex.epostapp.util2.AttachmentPaths;

import java.io.File;

/**
 * Empties the attachment cache: the cached attachment rows and the files in the attachment
 * directory, whose total size the settings screen shows as the cache size.
 */
public class CacheCleaner {

    Context context;

    AttachmentPaths attachmentPaths;

    public void clear() {
        // An empty selection with no arguments targets every cached attachment row, not a subset.
        context.getContentResolver().delete(CacheAttachmentProvider.CONTENT_URI, "", new String[] {});
        // listFiles gives null when the directory cannot be read. Only plain files are removed,
        // subdirectories stay, and a failed delete is ignored.
        File[] files = new File(attachmentPaths.getAttachmentDirectory()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
    }
}
