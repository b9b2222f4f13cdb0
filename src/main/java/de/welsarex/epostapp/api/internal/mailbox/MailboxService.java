/*
 * Retrofit interface for the mailbox API. Apart from serviceDocument, every method takes its full
 * target path as an encoded url path value, so prebuilt links from the service document pass
 * through without their slashes being escaped. The AnnotatedConverterFactory annotations choose
 * how each reply is decoded: JSON, Html for text, or EncryptedFile for binary content. Fixed
 * @Headers declare the vendor media types of the bodies that are sent and accepted.
 */
package de.welsarex.epostapp.api.internal.mailbox;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.internal.converter.AnnotatedConverterFactory;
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

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Used by {@link MailboxApiClientImpl}.
 */
public interface MailboxService {

    /**
     * The root path returns the service document whose links supply the URLs for the other calls.
     */
    @AnnotatedConverterFactory.Json
    @GET("/")
    Call<ServiceDocument> serviceDocument();

    /**
     * Has no converter annotation and returns the raw ResponseBody for any link, with
     * caller-chosen headers and query.
     */
    @GET("{url}")
    Call<ResponseBody> link(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, Object> headers,
            @QueryMap Map<String, Object> query
    );

    /**
     * The header and query maps are built by the client from HeaderMapBuilder and QueryMapBuilder.
     */
    @AnnotatedConverterFactory.Json
    @GET("{url}")
    Call<Folders> folders(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, Object> headers,
            @QueryMap Map<String, Object> query
    );

    @AnnotatedConverterFactory.Json
    @GET("{url}")
    Call<Folder> folderContent(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, Object> headers,
            @QueryMap Map<String, Object> query
    );

    @AnnotatedConverterFactory.Json
    @GET("{url}")
    Call<Letter> letter(
            @Path(value = "url", encoded = true) String url,
            @Query("enableEidasInfo") Boolean enableEidasInfo
    );

    @AnnotatedConverterFactory.Json
    @DELETE("{url}")
    Call<Void> deleteLetter(@Path(value = "url", encoded = true) String url);

    @AnnotatedConverterFactory.Json
    @DELETE("{url}")
    Call<Void> deleteLetterPermanently(@Path(value = "url", encoded = true) String url);

    @AnnotatedConverterFactory.Json
    @GET("{url}")
    Call<Attachment> attachment(@Path(value = "url", encoded = true) String url);

    /**
     * The cover letter is asked for as text/plain and decoded to a String by the Html converter.
     */
    @AnnotatedConverterFactory.Html
    @GET("{url}")
    @Headers({"Accept: text/plain"})
    Call<String> coverLetterContent(@Path(value = "url", encoded = true) String url);

    /**
     * The EncryptedFile converter turns the reply bytes into BinaryContent.
     */
    @AnnotatedConverterFactory.EncryptedFile
    @GET("{url}")
    Call<BinaryContent> attachmentContent(@Path(value = "url", encoded = true) String url);

    /**
     * The vendor Accept type asks for the user identity representation.
     */
    @AnnotatedConverterFactory.Json
    @GET("{url}")
    @Headers({"Accept: application/vnd.epost-userIdentity+json"})
    Call<UserIdentity> userIdentity(@Path(value = "url", encoded = true) String url);

    /**
     * The letter is serialized as JSON but labelled with the vendor letter media type. A fixed
     * X-Forwarded-For value goes with every create request.
     */
    @AnnotatedConverterFactory.Json
    @Headers({
            "Content-Type: application/vnd.epost-letter+json",
            "Accept: application/json",
            "X-Forwarded-For: 203.0.113.255"
    })
    @POST("{url}")
    Call<LetterCreated> createLetter(
            @Path(value = "url", encoded = true) String url,
            @Body Letter data
    );

    /**
     * The body is a prebuilt RequestBody, so it is sent as is, without JSON conversion.
     */
    @AnnotatedConverterFactory.Json
    @Headers("Content-Type: text/html")
    @PUT("{url}")
    Call<Void> changeCoverLetter(
            @Path(value = "url", encoded = true) String url,
            @Body RequestBody data
    );

    /**
     * Sends the whole letter as JSON with a PUT to its own URL.
     */
    @AnnotatedConverterFactory.Json
    @Headers("Content-Type: application/vnd.epost-letter+json")
    @PUT("{url}")
    Call<Void> changeLetter(
            @Path(value = "url", encoded = true) String url,
            @Body Letter data
    );

    /**
     * The fileSpec entries become HTTP headers of the request, not multipart parts.
     */
    @AnnotatedConverterFactory.Json
    @Multipart
    @POST("{url}")
    Call<AttachmentCreated> createAttachment(
            @Path(value = "url", encoded = true) String url,
            @Part MultipartBody.Part body,
            @HeaderMap Map<String, String> fileSpec
    );

    /**
     * sendFax and sendLetter share the same fixed header set, and the entries of the headers map
     * are added on top of it. The Send object is the dispatch options body.
     */
    @AnnotatedConverterFactory.Json
    @Headers({
            "Content-Type: application/vnd.epost-dispatch-options+json",
            "Accept: */*",
            "Accept-Encoding: gzip, deflate",
            "Accept-Language: de;q=1, en;q=0.9, fr;q=0.8, ja;q=0.7, nl;q=0.6, it;q=0.5",
            "Proxy-Connection: keep-alive",
            "Connection: keep-alive"
    })
    @POST("{url}")
    Call<DefaultResponse> sendFax(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, String> headers,
            @Body Send transmissionData
    );

    /**
     * Unlike sendFax, no body is sent, so only the headers reach the server.
     */
    @AnnotatedConverterFactory.Json
    @Headers({
            "Content-Type: application/vnd.epost-dispatch-options+json",
            "Accept: */*",
            "Accept-Encoding: gzip, deflate",
            "Accept-Language: de;q=1, en;q=0.9, fr;q=0.8, ja;q=0.7, nl;q=0.6, it;q=0.5",
            "Proxy-Connection: keep-alive",
            "Connection: keep-alive"
    })
    @POST("{url}")
    Call<DefaultResponse> sendLetter(
            @Path(value = "url", encoded = true) String url,
            @HeaderMap Map<String, String> headers
    );

    /**
     * Removes the attachment at the given link and decodes the reply into a DefaultResponse.
     */
    @AnnotatedConverterFactory.Json
    @DELETE("{url}")
    Call<DefaultResponse> deleteAttachment(@Path(value = "url", encoded = true) String url);

    /**
     * Both the request and the reply are declared as JSON, and the CreateFolder body is serialized
     * accordingly.
     */
    @AnnotatedConverterFactory.Json
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("{url}")
    Call<FolderInfo> createFolder(
            @Path(value = "url", encoded = true) String url,
            @Body CreateFolder data
    );

    /**
     * Sends the MoveLetter as a JSON body with a PUT to the letter's folder link.
     */
    @AnnotatedConverterFactory.Json
    @Headers({"Content-Type: application/json"})
    @PUT("{url}")
    Call<Void> moveLettersToFolder(
            @Path(value = "url", encoded = true) String url,
            @Body MoveLetter moveLetter
    );
}
