package de.welsarex.epostapp.util2;

public class AttachmentPathsProvider extends AttachmentPaths {
    public static AttachmentPathsProvider getInstance(android.content.Context c) { return null; }
}
