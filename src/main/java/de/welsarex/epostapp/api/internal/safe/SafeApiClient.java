/*
 * Wraps each Safe service endpoint in a blocking method. Arguments are packed into the request
 * objects the endpoint expects, the Call is run with execute() on the current thread, and the raw
 * Retrofit Response is returned. Retrofit does not throw on HTTP error codes, so callers must
 * check isSuccessful() and the body themselves; an IOException signals a failed call rather than
 * an error status. The injected service is the only state, and each method makes exactly one call
 * on it.
 */
package de.welsarex.epostapp.api.internal.safe;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.safe.DocTypeHint;
import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.api.safe.FileSystem;
import de.welsarex.epostapp.api.safe.FolderMetaData;
import de.welsarex.epostapp.api.safe.MetaData;
import de.welsarex.epostapp.api.safe.MetaDataResponse;
import de.welsarex.epostapp.api.safe.MoveAndRenameDocument;
import de.welsarex.epostapp.api.safe.MoveDocument;
import de.welsarex.epostapp.api.safe.Quota;
import de.welsarex.epostapp.api.safe.RenameDocument;
import de.welsarex.epostapp.api.safe.ReplaceDocument;
import de.welsarex.epostapp.api.safe.SafeSubFolder;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SafeApiClient {

    private final SafeService safeService;

    public SafeApiClient(SafeService safeService) {
        this.safeService = safeService;
    }

    public Response<SafeSubFolder> folders() throws IOException {
        return safeService.folders().execute();
    }

    public Response<BinaryContent> download(String id) throws IOException {
        return safeService.download(id).execute();
    }

    public Response<DocumentResponse[]> documents(String folderId) throws IOException {
        return safeService.documents(folderId).execute();
    }

    public Response<MetaDataResponse> uploadDocumentMetaData(String uploadId, String name, String description,
                                                             DocTypeHint docTypeHint, Long modTime) throws IOException {
        // A null hint is replaced by NONE so getName() below is never called on null.
        if (docTypeHint == null)
            docTypeHint = DocTypeHint.NONE;

        // No file system times are sent when no modification time is known
        FileSystem fileSystem = modTime == null ? null : new FileSystem(modTime.longValue(), modTime.longValue());
        // The name fills MetaData's first slot. With a modTime of 1000, the FileSystem is built as
        // (1000, 1000).
        MetaData metaData = new MetaData(name, description, docTypeHint.getName(), fileSystem);
        // uploadId is placed in the {id} segment of /folders/{id}/documents.
        return safeService.metaDataDocument(uploadId, metaData).execute();
    }

    public Response<BinaryContent> thumbnail(String id, int width, int height, String mode, String bg, int quality) throws IOException {
        // width, height, mode and quality pass through unchanged, while bg is sent as the
        // background query parameter.
        return safeService.thumbnail(id, width, height, mode, bg, quality).execute();
    }

    public Response<Void> createFolder(String parentFolderId, String folderId) throws IOException {
        // folderId is used as the MetaData name, with an empty description. The two
        // currentTimeMillis calls are separate and can differ by a millisecond.
        MetaData metaData = new MetaData(folderId, "", DocTypeHint.NONE.getName(), new FileSystem(System.currentTimeMillis(), System.currentTimeMillis()));
        return safeService.createFolder(parentFolderId, metaData).execute();
    }

    public Response<Void> deleteDocument(String id) throws IOException {
        return safeService.deleteDocument(id).execute();
    }

    public Response<Void> deleteFolder(String id) throws IOException {
        return safeService.deleteFolder(id).execute();
    }

    public Response<Void> moveDocument(String id, String targetId) throws IOException {
        MoveDocument moveDocument = new MoveDocument(targetId);
        // The document id travels as a query parameter of PUT /documents, not in the path.
        return safeService.moveDocument(id, moveDocument).execute();
    }

    public Response<Void> moveAndRenameDocument(String id, String name, String targetId) throws IOException {
        MoveAndRenameDocument moveAndRenameDocumentData = new MoveAndRenameDocument(name, targetId);
        return safeService.moveAndRenameDocument(id, moveAndRenameDocumentData).execute();
    }

    public Response<Void> renameFolder(String id, String name) throws IOException {
        // renameFolder and moveFolder share one PUT endpoint. Each fills one FolderMetaData field
        // and leaves the other null.
        FolderMetaData metaData = new FolderMetaData(name, null);
        return safeService.changeMetaData(id, metaData).execute();
    }

    public Response<Void> moveFolder(String id, String folderId) throws IOException {
        FolderMetaData metaData = new FolderMetaData(null, folderId);
        return safeService.changeMetaData(id, metaData).execute();
    }

    public Response<Void> renameDocument(String id, String name) throws IOException {
        RenameDocument document = new RenameDocument(name);
        return safeService.renameDocument(id, document).execute();
    }

    public Response<Void> replaceDocument(String id, String name, Long mTime) throws IOException {
        // Both FileSystem values take mTime, as in uploadDocumentMetaData.
        ReplaceDocument replaceDocument = new ReplaceDocument(name, new FileSystem(mTime, mTime));
        return safeService.replaceDocument(id, replaceDocument).execute();
    }

    public Response<DocumentResponse> documentMetaData(String id) throws IOException {
        return safeService.getDocumentMetaData(id).execute();
    }

    public Response<Quota> quota() throws IOException {
        return safeService.quota().execute();
    }

    public Response<Void> upload(File file, String mediaType) throws IOException {
        // MediaType.parse returns null for an unparsable string, and the body is then sent with no
        // content type. The file itself is read when the request body is written.
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        return safeService.uploads(body).execute();
    }
}
