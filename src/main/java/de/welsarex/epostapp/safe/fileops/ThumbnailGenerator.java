/*
 * Fetches a cropped JPEG thumbnail for a document and stores it as an attachment. generate marks
 * the document's thumbnail as loading and requests the image with fixed mode, colour and numeric
 * arguments. It saves the bytes under the fixed type, name and title fields, records the file uid,
 * and clears the loading flag before each return.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.file.AttachmentStore;

import java.io.IOException;

public class ThumbnailGenerator {
    SafeRestClient remote;
    AttachmentStore fileStore;
    DocumentStore store;
    String mimeType = "image/jpeg";
    String fileName = "thumbnail.jpg";
    String title = "Thumbnail";

    public ThumbnailResult generate(String documentUid, int width, int height) {
        ThumbnailResult result = new ThumbnailResult();
        store.setThumbnailLoading(documentUid, true);

        // The loading flag is set before this request, so every return below must reset it.
        RestResponse response = remote.thumbnail(documentUid, width, height, ThumbnailMode.crop, "ffffff", 75);
        result.success = response.success;
        result.response = response;

        if (!response.success) {
            store.setThumbnailLoading(documentUid, false);
            return result;
        }

        try {
            BinaryContent content = (BinaryContent) response.body.data;
            result.fileUid = fileStore.saveFile(content.getData(), AttachmentStore.baseUri, mimeType, fileName, title, content.getSize());
            store.setThumbnailUri(documentUid, result.fileUid);
        } catch (IOException e) {
            // An IOException while saving marks the result failed but still falls through, so the
            // loading flag is cleared below.
            result.success = false;
        }

        store.setThumbnailLoading(documentUid, false);
        return result;
    }

    public static class ThumbnailResult extends ResultBaseWithData {
        public String fileUid;
    }

    public enum ThumbnailMode {
        crop, fill
    }
}
