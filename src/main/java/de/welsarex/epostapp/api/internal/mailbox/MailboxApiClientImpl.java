/*
 * Client for the mailbox REST API that resolves endpoint URLs from a server-supplied service
 * document instead of fixed paths. Most methods call serviceDocumentInternal, which fetches the
 * document on first use and again once the cached copy is more than 60 minutes old. They then
 * expand a named link template with letter, folder or attachment ids and execute the matching
 * MailboxService call synchronously. Each reply is wrapped in a ServiceResult, so HTTP error
 * statuses come back as results, while transport failures surface as IOException.
 */
package de.welsarex.epostapp.api.internal.mailbox;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.util.ObjectArrays;
import de.welsarex.epostapp.util.Strings;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.api.internal.HeaderMapBuilder;
import de.welsarex.epostapp.api.internal.QueryMapBuilder;
import de.welsarex.epostapp.api.mailbox.MailboxApiClient;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Retrieve and manipulate data from remote Mailbox API.
 */
public final class MailboxApiClientImpl implements MailboxApiClient {

    // Whether eIDAS info is requested.
    private final boolean enableEidasInfo = true;
    // Comma separated list of message types to be returned.
    private final String requestedMessageTypes = "FAX,EPB,DK";
    /**
     * Performs every HTTP request made by this class.
     */
    private final MailboxService mailboxService;
    /**
     * Most recent service document that was loaded successfully, shared by all calls on this
     * instance. It stays null until the first success.
     */
    private ServiceDocument serviceDocument = null;
    /**
     * Time of the last successful refresh through serviceDocumentInternal. A direct call to
     * serviceDocument() leaves it unchanged, so while it is null the next internal lookup fetches
     * again.
     */
    private Date lastServiceDocRequest = null;

    public MailboxApiClientImpl(MailboxService mailboxService) {
        this.mailboxService = mailboxService;
    }

    /**
     * Returns the cached document and refreshes it first when it is stale. If a refresh fails, the
     * older copy is still returned when one exists. IOException is thrown only when no copy has
     * ever been loaded, so a temporary outage does not break callers that already hold one.
     */
    private ServiceDocument serviceDocumentInternal() throws IOException {
        if (serviceDocNeedsUpdate()) {
            ServiceResult<ServiceDocument> result = serviceDocument();
            if (result.isSuccessful()) {
                serviceDocument = result.contentObject;
                // The timestamp moves only on success, so after a failed refresh the next call
                // tries again.
                lastServiceDocRequest = new Date();
            } else if (serviceDocument == null) {
                throw new IOException("Could not request ServiceDocument!");
            }
        }
        return serviceDocument;
    }

    private boolean serviceDocNeedsUpdate() {
        // A missing document or a missing timestamp always forces a fetch.
        if (!ObjectArrays.allNonNull(serviceDocument, lastServiceDocRequest)) {
            return true;
        }
        // Math.abs keeps the age positive even if the system clock was set backwards.
        long diff = Math.abs((new Date()).getTime() - lastServiceDocRequest.getTime());
        // The conversion truncates. Example: an age of 3,659,000 ms (60 min 59 s) becomes 60,
        // which is not greater than 60, so the refetch happens only from 61 full minutes on.
        long diffInMinutes = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
        return diffInMinutes > 60; // if older than 60 minutes -> request service document again
    }

    @Override
    public ServiceResult<ServiceDocument> serviceDocument() throws IOException {
        // Always goes to the network and skips the age check.
        Response<ServiceDocument> response = mailboxService.serviceDocument().execute();
        if (response.isSuccessful()) {
            // Only a successful body replaces the cache. On failure the previous document is kept.
            serviceDocument = response.body();
        }
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Folders> folders(String eTag) throws IOException {
        // The folders link template needs no variables, so expand is called without parameters.
        String url = serviceDocumentInternal().link("folders").expand();

        // An empty eTag string is passed on as null, which is the same as giving no eTag.
        HeaderMapBuilder headerMapBuilder = HeaderMapBuilder.create().
                eTag(Strings.nullIfEmpty(eTag));

        Response<Folders> response = mailboxService.
                folders(url, headerMapBuilder.build(), queryMapBuilder().build()).
                execute();

        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Folder> folderContent(String folderId) throws IOException {
        // Both shorter overloads fill in null for the missing eTag and, here, also for eIdasInfo.
        return folderContent(folderId, null, null);
    }

    @Override
    public ServiceResult<Folder> folderContent(String folderId, Boolean eidasInfo) throws IOException {
        return folderContent(folderId, null, eidasInfo);
    }

    @Override
    public ServiceResult<Folder> folderContent(String folderId, String eTag, Boolean eIdasInfo) throws IOException {
        Map<String, Object> params = mapOf("folderId", folderId);
        String url = serviceDocumentInternal().link("folderContent").expand(params);

        QueryMapBuilder queryMapBuilder = queryMapBuilder();
        // eIdasInfo sets includeStatusMessages on top of the default query, which already carries
        // requestedMessageTypes and enableEidasInfo.
        queryMapBuilder.includeStatusMessages(eIdasInfo);

        HeaderMapBuilder headerMapBuilder = HeaderMapBuilder.create().
                eTag(Strings.nullIfEmpty(eTag));

        Response<Folder> response = mailboxService.
                folderContent(url, headerMapBuilder.build(), queryMapBuilder.build()).
                execute();

        return new ServiceResult<>(response);
    }

    /**
     * The values are typed as Object because expand takes a Map<String, Object>.
     */
    private Map<String, Object> mapOf(String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /**
     * If key1 equals key2, value2 overwrites value1.
     */
    private Map<String, Object> mapOf(String key1, String value1, String key2, String value2) {
        Map<String, Object> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    @Override
    public ServiceResult<Letter> letter(String letterId) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        String url = serviceDocumentInternal().link("letter").expand(params);
        // A single letter is always requested with enableEidasInfo=true, independent of the field
        // of the same name.
        Response<Letter> response = mailboxService.letter(url, true).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Void> deleteLetter(String letterId) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        // Uses the same letter link as letter(), but with HTTP DELETE.
        String url = serviceDocumentInternal().link("letter").expand(params);
        Response<Void> response = mailboxService.deleteLetter(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Void> deleteLetterPermanently(String letterId) throws IOException {
        String baseUrl = serviceDocumentInternal().link("trash").expand();
        // The trash URL is built by appending the id to the expanded trash link rather than
        // through a template variable. Example: ".../trash" and "42" give ".../trash/42".
        String url = baseUrl + "/" + letterId;

        Response<Void> response = mailboxService.deleteLetterPermanently(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Attachment> attachment(String url) throws IOException {
        // The url is used exactly as given and no service document lookup happens, so callers must
        // pass a complete attachment link.
        Response<Attachment> response = mailboxService.attachment(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<String> coverLetterContent(String letterId) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        // The coverletter link serves both this read and the replacement in changeCoverLetter.
        String url = serviceDocumentInternal().link("coverletter").expand(params);

        Response<String> response = mailboxService.coverLetterContent(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<UserIdentity> userIdentity() throws IOException {
        String url = serviceDocumentInternal().link("meIdentity").expand();

        Response<UserIdentity> response = mailboxService.userIdentity(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<LetterCreated> createLetter(Letter data) throws IOException {
        String baseUrl = serviceDocumentInternal().link("letters").expand();
        Response<LetterCreated> response = mailboxService.createLetter(baseUrl, data).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Void> changeLetter(Letter letter) throws IOException {
        // The target id is read from the letter's own envelope, so the URL and the body always
        // name the same letter.
        String letterId = letter.envelope().letterId();
        Map<String, Object> params = mapOf("letterId", letterId);
        String url = serviceDocumentInternal().link("letter").expand(params);
        Response<Void> response = mailboxService.changeLetter(url, letter).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Void> changeCoverLetter(String letterId, String coverLetter) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        String url = serviceDocumentInternal().link("coverletter").expand(params);
        // Wraps the text in a raw body with a text/plain media type, so it is sent without JSON
        // conversion.
        RequestBody data = RequestBody.create(MediaType.parse("text/plain"), coverLetter);
        Response<Void> response = mailboxService.changeCoverLetter(url, data).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<AttachmentCreated> createAttachment(String letterId, File file, String contentType, Map<String, String> fileSpec) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        String url = serviceDocumentInternal().link("attachments").expand(params);

        // The file becomes a multipart part, while the entries of fileSpec are sent as request
        // headers.
        MultipartBody.Part body = prepareFilePart(file, contentType);

        Response<AttachmentCreated> response = mailboxService.createAttachment(url, body, fileSpec).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<DefaultResponse> sendFax(String letterId, Map<String, String> headers, Send transmissionData) throws IOException {
        Response<DefaultResponse> response = mailboxService.
                sendFax(letterId, headers, transmissionData).
                execute();

        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<DefaultResponse> sendLetter(String letterId, Map<String, String> headers) throws IOException {
        Response<DefaultResponse> response = mailboxService.
                sendLetter(letterId, headers).
                execute();

        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<DefaultResponse> deleteAttachment(String letterId, String attachmentId) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId, "attachmentId", attachmentId);
        // Deletion targets the same attachmentContent link that attachmentContent uses for the
        // download.
        String url = serviceDocumentInternal().link("attachmentContent").expand(params);

        Response<DefaultResponse> response = mailboxService.deleteAttachment(url).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<FolderInfo> createFolder(CreateFolder data) throws IOException {
        String baseUrl = serviceDocumentInternal().link("folders").expand();
        Response<FolderInfo> response = mailboxService.createFolder(baseUrl, data).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<Void> moveLettersToFolder(String letterId, MoveLetter data) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId);
        // The link names the letter, and the destination comes from the MoveLetter body.
        String url = serviceDocumentInternal().link("letterFolders").expand(params);
        Response<Void> response = mailboxService.moveLettersToFolder(url, data).execute();
        return new ServiceResult<>(response);
    }

    @Override
    public ServiceResult<BinaryContent> attachmentContent(String letterId, String attachmentId) throws IOException {
        Map<String, Object> params = mapOf("letterId", letterId, "attachmentId", attachmentId);
        String url = serviceDocumentInternal().link("attachmentContent").expand(params);
        // The reply is decoded into BinaryContent by the EncryptedFile converter declared on the
        // service method.
        Response<BinaryContent> response = mailboxService.attachmentContent(url).execute();
        return new ServiceResult<>(response);
    }

    private MultipartBody.Part prepareFilePart(File file, String contentType) {
        // MediaType.parse returns null for an unparsable contentType, and the body is then created
        // without a media type.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse(contentType), file);
        // The part is named "file" and uses the file's own name as its filename.
        return MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
    }

    private QueryMapBuilder queryMapBuilder() {
        // A fresh builder is made on each call, so per-request settings such as
        // includeStatusMessages do not carry over to other requests.
        return QueryMapBuilder.create().
                requestedMessageTypes(requestedMessageTypes).
                enableEidasInfo(enableEidasInfo);
    }
}
