/*
 * Downloads a stored document's content and saves it as a local attachment. download looks up the
 * document's name and content type in the DocumentStore, closes the cursor, fetches the bytes
 * through the REST client, writes them to the AttachmentStore and records the returned file uid on
 * the document. fetchFile takes the BinaryContent from the response body, or creates one in the
 * app cache directory with the key manager's secret key when the body carries none.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.crypto.content.CryptoUtils;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.file.AttachmentStore;
import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.tools.CursorUtils;

import java.io.IOException;

public class DocumentDownloader {
    SafeRestClient remote;
    AttachmentStore fileStore;
    DocumentStore store;
    SecureKeyManager fileNamer;
    CursorUtils cursors;

    public DownloadResult download(String documentUid) {
        DownloadResult result = new DownloadResult();

        DocumentCursor documentCursor = store.getDocumentByUid(documentUid);
        // Unknown uid gives failure with no response, and the cursor is left open.
        if (!documentCursor.moveToNext()) {
            result.success = false;
            return result;
        }

        // Both values are read before the cursor is closed. The stored name serves as both file
        // name and title when the file is saved below.
        String uri = documentCursor.getName();
        String mimeType = documentCursor.getContentType();
        cursors.closeQuietly(documentCursor);

        RestResponse response = remote.download(documentUid);
        result.success = response.success;
        result.response = response;

        if (!response.success) {
            return result;
        }

        try {
            BinaryContent content = fetchFile(response);
            result.fileUid = fileStore.saveFile(content.getData(), AttachmentStore.baseUri, mimeType, uri, uri, content.getSize());
            store.setUri(documentUid, result.fileUid);
        } catch (IOException e) {
            // An IOException while saving or recording the uri sets success to false but keeps the
            // successful REST response on the result.
            result.success = false;
        }

        return result;
    }

    public BinaryContent fetchFile(RestResponse response) {
        BinaryContent content = (BinaryContent) response.body.data;

        if (content == null) {
            try {
                // Any exception from creating the content is rethrown as an unchecked
                // RuntimeException, so fetchFile declares nothing.
                content = CryptoUtils.getInstance().create(EPostApplication.getAppContext().getCacheDir(), fileNamer.getSecretKey());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return content;
    }

    public static class DownloadResult extends ResultBaseWithData {
        public String fileUid;
    }
}
