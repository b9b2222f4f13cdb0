package de.welsarex.epostapp.storage.document.cursor;

/**
 * Common uid accessor implemented by DocumentCursor and FolderCursor.
 */
public interface DocumentUidHolder {

    /**
     * Uid used to tell rows apart, whether they are documents or folders.
     */
    String getDocumentUid();
}
