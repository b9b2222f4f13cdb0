/*
 * Decides whether a folder has content. It answers from the local folder store when that store
 * already holds children or files, and otherwise asks the document query, whose result becomes
 * isEmpty, hasContent or networkError.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.safe.fileops.SafeRequestBase;
import de.welsarex.epostapp.storage.document.FolderStore;

public class DocumentContentChecker {

    FolderStore storage;
    SafeRequestBase documentRepo;

    /**
     * A locally cached folder counts as having content without any request, so only an uncached
     * folder costs a query.
     */
    public ContentState getContentState(String folderUid)
    {
        if (isCached(folderUid))
            return ContentState.hasContent;

        return fetchContentState(folderUid);
    }

    private ContentState fetchContentState(String folderUid) {

        RestResponse restResponse = documentRepo.query(folderUid);
        if (restResponse.success) {
            if (hasDocuments(restResponse))
                return ContentState.hasContent;
            else
                return ContentState.isEmpty;
        }
        else
            return ContentState.networkError;
    }

    private boolean hasDocuments(RestResponse restResponse) {
        // On success body.data must be a DocumentResponse array; another type throws
        // ClassCastException and null throws NullPointerException.
        DocumentResponse[] result = (DocumentResponse[]) restResponse.body.data;

        return result.length > 0;
    }

    private boolean isCached(String folderUid)
    {
        return storage.hasChildrenOrFiles(folderUid);
    }

    public enum ContentState {
        isEmpty,
        hasContent,
        networkError
    }
}
