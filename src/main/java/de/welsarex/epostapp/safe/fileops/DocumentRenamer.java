/*
 * Renames a document on the server through replaceDocument and, when the server accepts, mirrors
 * the change locally. The store gets the last path segment of the uri as the new name, and a Label
 * event is posted for the document uid. Failures are mapped from the error code to a RenameError.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.common.events.Label;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.util2.EventBusHelper;

public class DocumentRenamer {
    SafeRestClient remote;
    DocumentStore store;
    EventBusHelper events;

    public RenameResult rename(String documentUid, String uri, Long fileSize) {
        RestResponse response = requestRename(documentUid, uri, fileSize);

        return toRenameResult(response, documentUid, uri);
    }

    private RestResponse requestRename(String documentUid, String uri, Long fileSize) {
        return remote.replaceDocument(documentUid, uri, fileSize);
    }

    private RenameResult toRenameResult(RestResponse response, String documentUid, String uri) {
        if (response.success) {
            // Only the part after the last slash is stored: for "docs/a/report.pdf", lastIndexOf
            // gives 6, so the name is "report.pdf". A uri with no slash gives -1 and keeps the
            // whole string.
            store.rename(
                    documentUid,
                    uri.substring(uri.lastIndexOf("/") + 1, uri.length())
            );
            events.postEvent(new Label(documentUid));

            return new RenameResult(true);
        }

        // 400 maps to INVALID_DOCUMENT_UID, 401 to INVALID_GRAND and 404 to NOT_FOUND. Any other
        // code, or a failure without an error object, yields GENERIC.
        if(response.error != null) {
            switch (response.error.code) {
                case 400:
                    return new RenameResult(false, RenameError.INVALID_DOCUMENT_UID);
                case 401:
                    return new RenameResult(false, RenameError.INVALID_GRAND);
                case 404:
                    return new RenameResult(false, RenameError.NOT_FOUND);
                default:
                    return new RenameResult(false, RenameError.GENERIC);
            }
        }

        return new RenameResult(false, RenameError.GENERIC);
    }

    public enum RenameError {
        INVALID_DOCUMENT_UID,
        INVALID_GRAND,
        NOT_FOUND,

        GENERIC,
    }

    /**
     * As a non-static inner class, each RenameResult holds a reference to the renamer that built
     * it.
     */
    public class RenameResult {
        public boolean success;
        public RenameError error;

        public RenameResult(boolean success) {
            this.success = success;
        }

        public RenameResult(boolean success, RenameError error) {
            this.success = success;
            this.error = error;
        }
    }
}
