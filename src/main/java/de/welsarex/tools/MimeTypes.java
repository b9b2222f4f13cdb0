/*
 * Answers MIME type questions. isImageMimeType matches a type by substring against a fixed list of
 * extension names. getExtensionFromUri asks the ContentResolver for a Uri's type and maps it to an
 * extension through the platform MimeTypeMap.
 */
package de.welsarex.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class MimeTypes {

    Context context;

    private MimeTypeMap mimeTypeMap;

    public MimeTypes() {
        super();
        mimeTypeMap = MimeTypeMap.getSingleton();
    }

    private enum ImageExtension {
        jpg, jpeg, png, webp, pdf
    }

    /**
     * Case-insensitive substring test: "image/JPEG" and "application/pdf" match, while
     * "text/plain" and null do not.
     */
    public boolean isImageMimeType(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        for (ImageExtension extension : ImageExtension.values()) {
            String extensionString = extension.name();
            String mimeTypeString = mimeType.toLowerCase();
            if (mimeTypeString.contains(extensionString)) {
                return true;
            }
        }
        return false;
    }

    public String getExtensionFromUri(Uri uri) {
        // The package-private context must be set first. A null or empty type, or a type
        // MimeTypeMap does not know, yields null.
        ContentResolver contentResolver = context.getContentResolver();
        String mimeType = contentResolver.getType(uri);

        if (StringUtils.isEmpty(mimeType)) {
            return null;
        }

        String result = mimeTypeMap.getExtensionFromMimeType(mimeType);
        return result;
    }
}
