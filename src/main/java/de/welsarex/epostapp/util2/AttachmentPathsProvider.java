/*
 * Single shared AttachmentPaths, built on the first getInstance call.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

/**
 * Process-wide AttachmentPaths bound to the application context.
 */
public final class AttachmentPathsProvider extends AttachmentPaths {

    private static AttachmentPathsProvider instance;

    private AttachmentPathsProvider(Context context) {
        this.context = context;
    }

    public static AttachmentPathsProvider getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the shared instance never keeps a caller's
            // activity alive.
            instance = new AttachmentPathsProvider(context.getApplicationContext());
        }
        return instance;
    }
}
