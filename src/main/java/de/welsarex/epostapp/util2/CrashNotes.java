package de.welsarex.epostapp.util2;

import de.welsarex.epostapp.EPostApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A note about a crash, kept as a file in the app's private files directory until the user has
 * seen it.
 */
public class CrashNotes {

    private static final String CRASH_NOTE_FILE = "crash_note.txt";

    private static File crashNoteFile() {
        return new File(EPostApplication.getAppContext().getFilesDir(), CRASH_NOTE_FILE);
    }

    public static boolean hasCrashNote() {
        // Uses isFile, so a directory of that name counts as no note.
        return crashNoteFile().isFile();
    }

    /**
     * Returns the note, or null when there is none or it cannot be read.
     */
    public static String readCrashNote() {
        File file = crashNoteFile();
        // A missing file gives null instead of an IOException from the open.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is decoded as UTF-8; the finally block closes the stream on every
            // path.
            return IOUtils.readToString(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Deleting a missing file does nothing; a failed delete leaves the note to be shown again.
     */
    public static void clearCrashNote() {
        //noinspection ResultOfMethodCallIgnored
        crashNoteFile().delete();
    }
}
