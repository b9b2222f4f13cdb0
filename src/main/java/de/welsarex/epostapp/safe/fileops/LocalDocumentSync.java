/*
 * Clears cached file uris for a stored document when the server's SHA-256 differs from the stored
 * one. A uid with no local row is ignored.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.tools.CursorUtils;

public class LocalDocumentSync {
    DocumentStore store;
    CursorUtils cursors;

    public void sync(JsonDocument document) {
        String documentUid = document.getDocumentUid();
        DocumentCursor cursor = store.getDocumentByUid(documentUid);

        if (cursor.getCount() == 0) return;
        cursor.moveToNext();

        // StringUtils.equals treats two nulls as equal, so a document with no hash on either side
        // keeps its uris.
        boolean hashEqual = org.apache.commons.lang3.StringUtils.equals(cursor.getSha256(), document.getSha256());

        if (!hashEqual) {
            store.clearFileUrisByDocumentUid(documentUid);
        }

        cursors.closeQuietly(cursor);
    }
}
