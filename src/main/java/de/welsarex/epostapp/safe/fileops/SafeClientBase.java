/*
 * Loads a document's metadata through the REST client's getDocumentMetaData call and wraps the
 * response with DocumentListing's helpers. A successful response becomes a sorted result holding
 * it; any other becomes an error result.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.safe.usecase.DocumentListing;

public class SafeClientBase extends DocumentListing {
    SafeRestClient remote;

    public ListResult load(String documentUid) {
        return fetchState(documentUid);
    }

    private ListResult fetchState(String documentUid) {
        RestResponse response = remote.getDocumentMetaData(documentUid);

        if (response.success) {
            return sortedResult(response);
        } else {
            return errorResult(response);
        }
    }
}
