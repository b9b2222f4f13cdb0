/*
 * Contract for the remote calls the app makes: login and token refresh, safe documents and
 * folders, upload and download, quota, thumbnails and a mailbox client. Each remote call returns a
 * ServiceResult that wraps the typed body together with its success flag and status, and each
 * declares IOException. Calls typed Void report only the outcome. hasScope and mailbox are the
 * only members that return something else.
 */
package de.welsarex.epostapp.api;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.login.TokenResponse;
import de.welsarex.epostapp.api.mailbox.MailboxApiClient;
import de.welsarex.epostapp.api.safe.DocTypeHint;
import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.api.safe.MetaDataResponse;
import de.welsarex.epostapp.api.safe.Quota;
import de.welsarex.epostapp.api.safe.SafeSubFolder;
import de.welsarex.epostapp.token.Scope;

import java.io.File;
import java.io.IOException;

public interface IEPostApi {

    /**
     * Takes a mime type, a checksum and a request id besides the document and requested size; like
     * download, the body is binary content rather than a metadata object.
     */
    ServiceResult<BinaryContent> thumbnail(String documentId, int height, int width, String mimeType, String requestChecksum, int requestId) throws IOException;
    ServiceResult<TokenResponse> login(String usernameOrEmail, String password) throws IOException;
    /**
     * Same as the two-argument login but with an extra otp argument; both yield a TokenResponse.
     */
    ServiceResult<TokenResponse> login(String usernameOrEmail, String password, String otp) throws IOException;
    ServiceResult<Quota> quota() throws IOException;
    ServiceResult<String> logout(String bearer) throws IOException;
    ServiceResult<TokenResponse> refreshToken(String grantType) throws IOException;
    ServiceResult<DocumentResponse[]> documents(String id) throws IOException;
    ServiceResult<DocumentResponse> documentMetaData(String id) throws IOException;
    ServiceResult<Void> renameFolder(String s, String t) throws IOException;
    ServiceResult<Void> moveFolder(String e, String folderID) throws IOException;
    ServiceResult<Void> deleteFolder(String id) throws IOException;
    ServiceResult<Void> moveAndRenameDocument(String id, String folderId, String name) throws IOException;
    ServiceResult<Void> moveDocument(String id, String folderId) throws IOException;
    ServiceResult<Void> renameDocument(String id, String name) throws IOException;
    ServiceResult<Void> deleteDocument(String id) throws IOException;
    ServiceResult<Void> replaceDocument(String id, String readableId, Long contentLength) throws IOException;
    ServiceResult<BinaryContent> download(String id) throws IOException;
    ServiceResult<Void> upload(File file, String mimeType) throws IOException;
    /**
     * Unlike upload, which reports only success, this returns a MetaDataResponse body built from
     * the parent, name, mime type, type hint and length.
     */
    ServiceResult<MetaDataResponse>  uploadDocumentMetaData(String parentId, String name, String mimeType, DocTypeHint docType, Long length) throws IOException;
    ServiceResult<SafeSubFolder> folders() throws IOException;
    ServiceResult<Void> createFolder(String folderPath, String folderName) throws IOException;
    /**
     * Returns a plain boolean with no ServiceResult wrapper and declares no IOException.
     */
    boolean hasScope(Scope scope);
    MailboxApiClient mailbox();
}
