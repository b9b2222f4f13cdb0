/*
 * Sends a single move-folder request through restClient and wraps the outcome in a
 * CreateFolderResult, which carries either a success flag or a mapped error plus the raw response;
 * restClient must be set, as the factory subclass does, before createFolder.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;

/**
 * Wraps the folder move call (the folder with uid folderName goes under parentFolderUid); on
 * failure the HTTP status code is mapped to a CreateFolderError.
 */
public class FolderCreator {

    SafeRestClient restClient;

    public CreateFolderResult createFolder(String folderName, String parentFolderUid) {
        return doCreateFolder(folderName, parentFolderUid);
    }

    private CreateFolderResult doCreateFolder(String folderName, String parentFolderUid) {

        RestResponse restResponse = restClient.moveFolder(folderName, parentFolderUid);

        // Only a failed response reaches the error constructor, which reads response.error and so
        // needs it non-null.
        if (restResponse.success) {
            return new CreateFolderResult();
        } else {
            return new CreateFolderResult(restResponse);
        }
    }

    public static class CreateFolderResult extends BaseResult {

        public CreateFolderResult() {
            success = true;
        }

        public CreateFolderResult(RestResponse response) {
            success = false;
            this.response = response;

            // Example: a 409 becomes CONFLICT and a 500 falls to UNKNOWN; response stays set so
            // callers can inspect the raw failure.
            switch (response.error.code){
                case 400:
                    this.error = CreateFolderError.INVALIDTARGETFOLDER;
                    break;
                case 404:
                    this.error = CreateFolderError.FOLDERNOTFOUND;
                    break;
                case 409:
                    this.error = CreateFolderError.CONFLICT;
                    break;
                default:
                    this.error = CreateFolderError.UNKNOWN;
            }
        }

        /**
         * Null on success, since only the failure constructor assigns it.
         */
        public CreateFolderError error;
        public RestResponse response;

        public enum CreateFolderError {
            UNKNOWN, INVALIDTARGETFOLDER, FOLDERNOTFOUND, CONFLICT
        }
    }
}
