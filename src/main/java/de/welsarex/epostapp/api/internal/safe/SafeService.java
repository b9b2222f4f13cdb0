/*
 * Declares the Safe HTTP endpoints for Retrofit; each method returns an unexecuted Call that
 * SafeApiClient runs. The AnnotatedConverterFactory annotations mark which calls read a JSON body
 * and which read an EncryptedFile body as BinaryContent. Every path starts with a slash, so
 * Retrofit resolves it against the root of the base URL's host and drops any path on the base URL.
 * Every path and query value is marked encoded, so it is inserted without URL encoding and must
 * arrive already encoded, and a slash in an id stays a path separator.
 */
package de.welsarex.epostapp.api.internal.safe;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.api.internal.converter.AnnotatedConverterFactory;
import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.api.safe.FolderMetaData;
import de.welsarex.epostapp.api.safe.MetaData;
import de.welsarex.epostapp.api.safe.MetaDataResponse;
import de.welsarex.epostapp.api.safe.MoveAndRenameDocument;
import de.welsarex.epostapp.api.safe.MoveDocument;
import de.welsarex.epostapp.api.safe.Quota;
import de.welsarex.epostapp.api.safe.RenameDocument;
import de.welsarex.epostapp.api.safe.ReplaceDocument;
import de.welsarex.epostapp.api.safe.SafeSubFolder;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SafeService {

    @AnnotatedConverterFactory.Json
    @GET("/documents/{id}")
    Call<DocumentResponse> getDocumentMetaData(@Path(value = "id", encoded = true) String id);

    @AnnotatedConverterFactory.Json
    @POST("/folders/{id}/documents")
    Call<MetaDataResponse> metaDataDocument(@Path(value = "id", encoded = true) String id, @Body MetaData uploadDocument);

    /**
     * The first argument fills {id}, and the query values are appended in declaration order.
     */
    @AnnotatedConverterFactory.EncryptedFile
    @GET("/thumbnail/blob/{id}")
    Call<BinaryContent> thumbnail(@Path(value = "id", encoded = true) String uploadId,
                                  @Query(value = "width", encoded = true) int width,
                                  @Query(value = "height", encoded = true) int height,
                                  @Query(value = "mode", encoded = true) String mode,
                                  @Query(value = "background", encoded = true) String background,
                                  @Query(value = "quality", encoded = true) int quality);

    @AnnotatedConverterFactory.Json
    @GET("/folders/{id}/documents")
    Call<DocumentResponse[]> documents(@Path(value = "id", encoded = true) String id);

    @DELETE("/documents/{id}")
    Call<Void> deleteDocument(@Path(value = "id", encoded = true) String id);

    @DELETE("/folders/{id}")
    Call<Void> deleteFolder(@Path(value = "id", encoded = true) String id);

    @PUT("/folders/{id}")
    Call<Void> changeMetaData(@Path(value = "id", encoded = true) String id, @Body FolderMetaData metaData);

    /**
     * renameDocument, replaceDocument and moveAndRenameDocument all PUT to /documents/{id} and
     * differ only in the body type they send.
     */
    @PUT("/documents/{id}")
    Call<Void> renameDocument(@Path(value = "id", encoded = true) String id, @Body RenameDocument renameDocument);

    @PUT("/documents/{id}")
    Call<Void> replaceDocument(@Path(value = "id", encoded = true) String id, @Body ReplaceDocument replaceDocument);

    /**
     * Here the id is a query parameter on /documents rather than a path segment.
     */
    @PUT("/documents")
    Call<Void> moveDocument(@Query(value = "id", encoded = true) String id, @Body MoveDocument moveDocument);

    @PUT("/documents/{id}")
    Call<Void> moveAndRenameDocument(@Path(value = "id", encoded = true) String id, @Body MoveAndRenameDocument moveAndRenameDocument);

    @AnnotatedConverterFactory.Json
    @GET("/folders")
    Call<SafeSubFolder> folders();

    @AnnotatedConverterFactory.EncryptedFile
    @GET("/downloads/{id}")
    Call<BinaryContent> download(@Path(value = "id", encoded = true) String id);

    /**
     * The parent folder id fills {parentId}, and the new folder's data is sent as the body.
     */
    @POST("/folders/{parentId}/subfolders")
    Call<Void> createFolder(@Path(value = "parentId", encoded = true) String id, @Body MetaData metaData);

    @AnnotatedConverterFactory.Json
    @GET("/quota")
    Call<Quota> quota();

    /**
     * A raw RequestBody is sent as given, so no converter runs on it.
     */
    @POST("/uploads")
    Call<Void> uploads(@Body RequestBody body);
}
