/*
 * New CrashNotes per call; its static methods share one note file.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

public final class CrashNoteHandler extends CrashNotes {

    private CrashNoteHandler() {
    }

    public static CrashNoteHandler create(Context context) {
        return new CrashNoteHandler();
    }
}
