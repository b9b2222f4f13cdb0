/*
 * Turns each Safe backend operation offered by EPostApiClient (file upload, document metadata,
 * folder tree, download, thumbnail, folder and document changes) into a RestResponse for callers.
 * Every public method follows one shape: it calls apiClient, wraps a successful ServiceResult
 * through ResponseFactory.create, hands any unsuccessful result to failureResponse, and after an
 * IOException returns an errorResponse with status -1. Folder trees and single document metadata
 * are converted into JsonSafeSubFolder and JsonDocument before wrapping, while other bodies are
 * passed on unchanged. apiClient is filled by inject(), so inject() must have run before any
 * public method is called.
 */
package de.welsarex.epostapp.rest.safe;

import android.os.Build;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.api.safe.DocumentResponse;
import de.welsarex.epostapp.api.safe.MetaDataResponse;
import de.welsarex.epostapp.api.safe.SafeSubFolder;
import de.welsarex.epostapp.rest.common.ResponseFactory;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.doctype.DocTypeHintType;
import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.safe.fileops.ThumbnailGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.annotation.Nonnull;

/**
 * Implements EPost Safe backend API calls.
 */
public class SafeRestClient
{
    /**
     * Null until inject() or SafeRestClientMembersInjector assigns it; each public method
     * dereferences it, so calling one earlier throws a NullPointerException.
     */
    EPostApiClient  apiClient;

    /**
     * Asks the application's component to fill this object's injected members, which sets
     * apiClient; SafeRestClientProvider calls it once, right after construction.
     */
    void inject()
    {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Uploads the raw file bytes with a guessed content type. The success response carries no
     * body, and its fourth factory argument is true, as in most calls that change data, while the
     * read calls pass false.
     */
    public RestResponse upload(File file)
    {
        try
        {
            String contentType = null;
            // java.nio.file.Files exists on Android only from API level 26, so on older devices
            // contentType stays null and the fallback below applies.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                contentType = Files.probeContentType(file.toPath());
            }
            // Covers both an old device and a probe that cannot name the type; for example, a file
            // on API 24 is sent as application/octet-stream.
            if(contentType == null || contentType.length() == 0)
            {
                contentType = "application/octet-stream";
            }

            ServiceResult<Void> result = apiClient.upload(file, contentType);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch (IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        // Reached only after an IOException was caught; the caller then gets status -1 with an
        // empty message and body.
        return errorResponse(-1, "", "");
    }

    /**
     * Registers metadata for an already uploaded blob in the given folder. A null docTypeHintType
     * becomes a null hint, and timeCreatedOnAndroid is passed through even when null, unlike
     * replaceDocument, which fills in the current time.
     */
    public RestResponse uploadMetaData(@Nonnull String blobUri, @Nonnull String fileName,
                                       @Nonnull String folderUid, Long timeCreatedOnAndroid, DocTypeHintType docTypeHintType)
    {
        try
        {
            // The API takes the target folder first (the request goes to /folders/{id}/documents)
            // and the blob URI third.
            ServiceResult<MetaDataResponse> result = apiClient.uploadDocumentMetaData(folderUid, fileName,
                                                                                      blobUri, DocTypeHintType.toDocTypeHint(docTypeHintType), timeCreatedOnAndroid);
            if(result.isSuccessful())
            {
                // The raw MetaDataResponse is returned as the body, not mapped into a Json type.
                return ResponseFactory.create(result, result.body(), "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse getFolders()
    {
        try
        {
            ServiceResult<SafeSubFolder> result = apiClient.folders();
            if(result.isSuccessful())
            {
                // Converts the whole folder tree recursively, so the body is one JsonSafeSubFolder
                // root with all its descendants.
                return ResponseFactory.create(result, JsonSafeSubFolder.map(result.body()), "", false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    /**
     * Fetches the stored content for a blob id; the BinaryContent body is handed on unchanged.
     */
    public RestResponse download(String blobId)
    {
        try
        {
            ServiceResult<BinaryContent> result = apiClient.download(blobId);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, result.body(), "", false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse thumbnail(String blobId, int width, int height, ThumbnailGenerator.ThumbnailMode mode, String type, int quality)
    {
        try
        {
            // The thumbnail mode travels as its enum constant name; width, height, type and
            // quality are forwarded without checks.
            ServiceResult<BinaryContent> result = apiClient.thumbnail(blobId, width, height, mode.name(), type, quality);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, result.body(), "", false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse listDocuments(@Nonnull String folderUid)
    {
        try
        {
            ServiceResult<?> result = apiClient.documents(folderUid);
            if(result.isSuccessful())
            {
                // The body keeps whatever type apiClient.documents produces, and the third
                // argument is null here, where every other success path passes an empty string.
                return ResponseFactory.create(result, result.body(), null, false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse getDocumentMetaData(@Nonnull String documentUid)
    {
        try
        {
            ServiceResult<DocumentResponse> result = apiClient.documentMetaData(documentUid);
            if(result.isSuccessful())
            {
                // A single DocumentResponse selects the non-varargs JsonDocument.map overload, so
                // the body is one JsonDocument rather than a list.
                return ResponseFactory.create(result, JsonDocument.map(result.body()), "", false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse createFolder(@Nonnull String parentFolderUid, @Nonnull String folderName)
    {
        try
        {
            ServiceResult<Void> result = apiClient.createFolder(parentFolderUid, folderName);
            if(result.isSuccessful())
            {
                // Unlike the other calls that change data, folder creation passes the result body
                // and false as the fourth factory argument.
                return ResponseFactory.create(result, result.body(), "", false);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse deleteFolder(@Nonnull String folderUid)
    {
        try
        {
            ServiceResult<Void> result = apiClient.deleteFolder(folderUid);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse renameFolder(@Nonnull String folderUid, @Nonnull String name)
    {
        try
        {
            ServiceResult<Void> result = apiClient.renameFolder(folderUid, name);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse moveFolder(@Nonnull String folderUid, @Nonnull String destinationFolderUid)
    {
        try
        {
            ServiceResult<Void> result = apiClient.moveFolder(folderUid, destinationFolderUid);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse deleteDocument(@Nonnull String documentUid)
    {
        try
        {
            ServiceResult<Void> result = apiClient.deleteDocument(documentUid);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse moveDocument(@Nonnull String documentUid, @Nonnull String destinationFolderUid)
    {
        try
        {
            ServiceResult<Void> result = apiClient.moveDocument(documentUid, destinationFolderUid);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse moveAndRenameDocument(@Nonnull String documentUid,
                                              @Nonnull String destinationFolderUid,
                                              @Nonnull String newName)
    {
        try
        {
            ServiceResult<Void> result = apiClient.moveAndRenameDocument(documentUid, destinationFolderUid, newName);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse renameDocument(@Nonnull String documentUid, @Nonnull String newName)
    {
        try
        {
            ServiceResult<Void> result = apiClient.renameDocument(documentUid, newName);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, null, "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    public RestResponse replaceDocument(@Nonnull String documentUid,
                                        @Nonnull String blobURI,
                                        Long timeCreatedOnAndroid)
    {
        try
        {
            // A missing creation time is replaced by the current time in milliseconds, so the API
            // always receives a value.
            ServiceResult<Void> result = apiClient.replaceDocument(documentUid, blobURI, timeCreatedOnAndroid == null ? System.currentTimeMillis() : timeCreatedOnAndroid);
            if(result.isSuccessful())
            {
                return ResponseFactory.create(result, result.body(), "", true);
            }
            else
            {
                return failureResponse(result);
            }
        }
        catch(IOException e)
        {
            errorResponse(0, "Failure during connection", e.getMessage());
        }
        return errorResponse(-1, "", "");
    }

    /**
     * Local errors always carry an empty string as the factory's fourth argument.
     */
    private RestResponse errorResponse(int statusCode, String msg, String body)
    {
        return ResponseFactory.createError(statusCode, msg, body, "");
    }

    /**
     * Leaves building the response for a non-successful result entirely to
     * ResponseFactory.fromResult.
     */
    private RestResponse failureResponse(ServiceResult result)
    {
        return ResponseFactory.fromResult(result);
    }
}
