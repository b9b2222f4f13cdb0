/*
 * Refreshes one folder from the server. sync queries it through SafeRequestBase, maps the returned
 * DocumentResponse array to JsonDocuments and hands them to FolderDocumentWriter, which rewrites
 * the folder's local documents. Both outcomes are wrapped in a FolderSyncResult built from the
 * response.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.rest.common.ErrorCodes;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

import java.util.List;

public class FolderSyncer {
    SafeRequestBase remote;
    FolderDocumentWriter writer;

    /**
     * The parameter is passed to writeFolder as the folder uid, so each returned document must
     * carry it as its folder uid.
     */
    public FolderSyncResult sync(String documentUid) {
        RestResponse response = remote.query(documentUid);

        if(!response.success) {
            return toFailure(response);
        }

        DocumentResponse[] documents = (DocumentResponse[]) response.body.data;
        List<JsonDocument> jsonDocuments = JsonDocument.map(documents);
        writer.writeFolder(jsonDocuments, documentUid);

        return toSuccess(response);
    }

    /**
     * toFailure and toSuccess build the same object; the constructor derives success and error
     * from the response itself.
     */
    private FolderSyncResult toFailure(RestResponse response) {
        return new FolderSyncResult(response);
    }

    private FolderSyncResult toSuccess(RestResponse response) {
        return new FolderSyncResult(response);
    }

    public static class FolderSyncResult extends ResultBaseWithData {
        public FolderSyncError error;
        public RestResponse response;

        public FolderSyncResult() {
            super();
            success = true;
        }

        public FolderSyncResult(RestResponse response) {
            success = response.success;
            this.response = response;

            // A successful result still gets error set to UNKNOWN, so check success, not error. A
            // failure without response.error also gets UNKNOWN.
            if(!success && response.error != null && response.error.code > 0) {
                // ErrorCodes.fromCode maps the numeric code. Only UNAUTHORIZED and NOT_FOUND get
                // their own error; every other code becomes UNKNOWN.
                switch (ErrorCodes.fromCode(response.error.code)) {
                    case UNAUTHORIZED:
                        this.error = FolderSyncError.UNAUTHORIZED;
                        break;
                    case NOT_FOUND:
                        this.error = FolderSyncError.NOT_FOUND;
                        break;
                    default:
                        this.error = FolderSyncError.UNKNOWN;
                }
            } else {
                this.error = FolderSyncError.UNKNOWN;
            }
        }

        public enum FolderSyncError {
            UNKNOWN,
            UNAUTHORIZED,

            NOT_FOUND,
        }
    }
}
