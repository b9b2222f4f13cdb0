package de.welsarex.epostapp.util2;

public class CrashNoteHandler extends CrashNotes {
    public static CrashNoteHandler create(android.content.Context c) { return null; }
}
