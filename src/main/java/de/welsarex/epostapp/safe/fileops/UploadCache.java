/*
 * Refreshes one document's local record from the server. stateLoader fetches its metadata, the
 * JsonDocument in the response body is saved to the store, and LocalDocumentSync then checks the
 * hash against the stored row.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.safe.usecase.DocumentListing;
import de.welsarex.epostapp.storage.document.DocumentStore;

public class UploadCache extends DocumentListing {
    SafeClientBase stateLoader;
    DocumentStore store;
    LocalDocumentSync documentSync;

    public ListResult refresh(String documentUid) {
        ListResult result = stateLoader.load(documentUid);

        if (!result.success) {
            return errorResult(result.sortOrder);
        }

        JsonDocument document = (JsonDocument) result.sortOrder.body.data;
        store.saveDocument(document);
        documentSync.sync(document);

        // On success a fresh, empty ListResult is returned, not the loader's result.
        return listResult();
    }
}
