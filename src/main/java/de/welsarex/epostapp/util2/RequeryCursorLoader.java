package de.welsarex.epostapp.util2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * CursorLoader that queries again whenever the content behind its URI is reported as changed
 * (CursorLoader registers a content observer on the cursor it delivers).
 */
public class RequeryCursorLoader extends CursorLoader {

    public RequeryCursorLoader(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
