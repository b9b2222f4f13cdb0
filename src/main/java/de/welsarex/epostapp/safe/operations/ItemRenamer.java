/*
 * Renames an item on the server through restClient and, only if that succeeds, renames it in the
 * local folder store too, so the cache never takes a name the server refused; a failure becomes a
 * RenameResult with a mapped error.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.rest.common.ErrorCodes;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.storage.document.FolderStore;

public class ItemRenamer {

    SafeRestClient restClient;
    FolderStore storage;

    public RenameResult renameItem(String itemUid, String newItemName) {
        return doRenameItem(itemUid, newItemName);
    }

    private RenameResult doRenameItem(String itemUid, String newItemName) {

        RestResponse restResponse = restClient.renameFolder(itemUid, newItemName);

        if (restResponse.success) {

            storage.renameFolder(itemUid, newItemName);
            return new RenameResult();
        } else {
            return new RenameResult(restResponse);
        }
    }

    public static class RenameResult extends BaseResult {

        public RenameResult() {
            success = true;
        }

        public RenameResult(RestResponse response) {
            success = false;
            this.response = response;

            // Codes of zero or below skip ErrorCodes.fromCode and become UNKNOWN; positive codes
            // map to UNAUTHORIZED or NOT_FOUND, and any other to UNKNOWN.
            if (response.error.code > 0) {

                switch (ErrorCodes.fromCode(response.error.code)) {
                    case UNAUTHORIZED:
                        error = RenameError.UNAUTHORIZED;
                        break;
                    case NOT_FOUND:
                        error = RenameError.NOT_FOUND;
                        break;
                    default:
                        error = RenameError.UNKNOWN;
                }

            } else {
                error = RenameError.UNKNOWN;
            }
        }

        /**
         * Null on success, since only the failure constructor assigns it; response is likewise set
         * only on failure.
         */
        public RenameError error;
        public RestResponse response;

        public enum RenameError {
            UNKNOWN, UNAUTHORIZED, NOT_FOUND
        }
    }
}
