/*
 * Declares the mailbox calls, each returning its result directly as a ServiceResult typed with the
 * answer model, or Void where no body is read, and each may throw IOException. Folder reads take
 * an optional eTag for conditional requests. Write calls create or change letters, attachments and
 * folders, and sendFax and sendLetter dispatch a prepared letter by its id.
 */
package de.welsarex.epostapp.api.mailbox;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.api.mailbox.folder.CreateFolder;
import de.welsarex.epostapp.api.mailbox.folder.Folder;
import de.welsarex.epostapp.api.mailbox.folder.FolderInfo;
import de.welsarex.epostapp.api.mailbox.folder.Folders;
import de.welsarex.epostapp.api.mailbox.identity.UserIdentity;
import de.welsarex.epostapp.api.mailbox.letter.Attachment;
import de.welsarex.epostapp.api.mailbox.letter.Letter;
import de.welsarex.epostapp.api.mailbox.letter.MoveLetter;
import de.welsarex.epostapp.api.mailbox.letter.Send;
import de.welsarex.epostapp.api.mailbox.response.AttachmentCreated;
import de.welsarex.epostapp.api.mailbox.response.DefaultResponse;
import de.welsarex.epostapp.api.mailbox.response.LetterCreated;
import de.welsarex.epostapp.api.mailbox.servicedocument.ServiceDocument;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Calls of the mailbox API. Every URL except the service document's comes from the links of the
 * service document.
 */
public interface MailboxApiClient {

    ServiceResult<ServiceDocument> serviceDocument() throws IOException;

    /**
     * Passing the eTag of a cached copy lets the server answer 304 Not Modified instead of sending
     * the folder list again.
     */
    ServiceResult<Folders> folders(String eTag) throws IOException;

    /**
     * The three folderContent overloads differ only in which of eTag and the eIdas flag the caller
     * supplies.
     */
    ServiceResult<Folder> folderContent(String folderId) throws IOException;

    ServiceResult<Folder> folderContent(String folderId, Boolean eidasInfo) throws IOException;

    ServiceResult<Folder> folderContent(String folderId, String eTag, Boolean eIdasInfo) throws IOException;

    ServiceResult<Letter> letter(String letterId) throws IOException;

    ServiceResult<Void> deleteLetter(String letterId) throws IOException;

    ServiceResult<Void> deleteLetterPermanently(String letterId) throws IOException;

    /**
     * Takes a full URL rather than an id, unlike the other letter and attachment calls.
     */
    ServiceResult<Attachment> attachment(String url) throws IOException;

    ServiceResult<String> coverLetterContent(String letterId) throws IOException;

    ServiceResult<UserIdentity> userIdentity() throws IOException;

    ServiceResult<LetterCreated> createLetter(Letter data) throws IOException;

    ServiceResult<Void> changeLetter(Letter letter) throws IOException;

    ServiceResult<Void> changeCoverLetter(String letterId, String coverLetter) throws IOException;

    ServiceResult<AttachmentCreated> createAttachment(String letterId, File file, String contentType, Map<String, String> fileSpec) throws IOException;

    ServiceResult<DefaultResponse> sendFax(String letterId, Map<String, String> headers, Send transmissionData) throws IOException;

    ServiceResult<DefaultResponse> sendLetter(String letterId, Map<String, String> headers) throws IOException;

    ServiceResult<DefaultResponse> deleteAttachment(String letterId, String attachmentId) throws IOException;

    ServiceResult<FolderInfo> createFolder(CreateFolder data) throws IOException;

    ServiceResult<Void> moveLettersToFolder(String letterId, MoveLetter data) throws IOException;

    /**
     * Returns BinaryContent, the downloaded attachment held encrypted in a file together with the
     * initial vector needed to decrypt it.
     */
    ServiceResult<BinaryContent> attachmentContent(String letterId, String attachmentId) throws IOException;
}
