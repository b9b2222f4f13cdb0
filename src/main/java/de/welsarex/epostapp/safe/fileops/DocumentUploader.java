/*
 * Uploads the file behind a Uri and registers it as a document in a folder. upload first checks
 * that the Uri exists. It then uses file-scheme paths directly, or copies other Uris into a cache
 * file that is deleted after the attempt. uploadFile rejects files over the size limit, sends the
 * bytes through FileUploader2, and asks FolderCreator to create the document at the returned
 * location. Each failure becomes an UploadResult carrying an UploadError.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.common.files.FileInfoResolver;
import de.welsarex.epostapp.common.files.UriExistenceChecker;
import de.welsarex.epostapp.common.sharing.CacheFileWriter;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.safe.views.SafePaymentType;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

import java.io.File;

public class DocumentUploader {
    UriExistenceChecker fileChecker;
    protected CacheFileWriter uriCopier;
    protected Context context;
    protected FileInfoResolver pathProvider;
    FolderCreator remote;
    FileUploader2 validator;

    public UploadResult upload(Uri uri, String fileName, String folderUid, Long fileSize, SafePaymentType payment) {
        if(!fileChecker.exists2(uri)) {
            return failure(UploadError.URIDOESNOTEXISTS);
        }

        UploadResult result;
        // This requires the Uri to have a scheme, because getScheme can return null. Any scheme
        // other than "file", such as "content", takes the cache-copy path.
        if (uri.getScheme().equals("file")) {
            String filePath = uri.getPath();
            result = uploadFile(fileName, new File(filePath),  folderUid, fileSize, payment);
        } else {
            File cacheFile = uriCopier.createCacheFile(uri);
            result = uploadFile(fileName, cacheFile, folderUid, fileSize, payment);
            // The temporary copy is removed once uploadFile has returned, whether or not the
            // upload succeeded.
            cacheFile.delete();
        }

        return result;
    }

    protected UploadResult uploadFile(String fileName, File file, String folderUid, Long fileSize, SafePaymentType payment) {
        // 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB. A file of exactly that size is still
        // accepted.
        if(file.length() > 52428800) {
            return failure(UploadError.TOO_BIG);
        }

        FileUploader2.UploadResult uploadResult = validator.upload(file);

        if(!uploadResult.success) {
            return toUploadError(uploadResult);
        }

        String filePath = uploadResult.location;
        FolderCreator.CreateResult result = remote.createDocument(fileName, folderUid, filePath, fileSize, payment);

        if(result.success) {
            return success(result, result.uri);
        }

        UploadResult uploadError = toUploadError(result);
        // After a failed document creation, path still holds the location the bytes were uploaded
        // to.
        uploadError.path = filePath;
        return uploadError;
    }

    /**
     * Checked in order and the first match wins; needs a non-null response.error.
     */
    protected UploadResult toUploadError(ResultBaseWithData result) {
        if (result.response.error.isUnauthorized()) {
            return failure(UploadError.INVALIDGRANT);
        }

        if (result.response.error.isConflict()) {
            return failure(UploadError.CONFLICT);
        }

        if (result.response.error.isNotFound()) {
            return failure(UploadError.URIDOESNOTEXISTS);
        }

        if (result.response.error.isTooLarge()) {
            return failure(UploadError.TOO_BIG);
        }

        if (result.response.error.isOffline()) {
            return failure(UploadError.OFFLINE);
        }

        return failure(UploadError.GENERIC);
    }

    protected UploadResult failure(UploadError error) {
        UploadResult result = new UploadResult();
        result.success = false;
        result.error = error;

        return result;
    }

    protected UploadResult success(FolderCreator.CreateResult result, String path) {
        UploadResult uploadResult = new UploadResult();
        uploadResult.success = true;
        uploadResult.path = path;
        // The result keeps only the response body. Its path is the uri from the create result, not
        // the upload location.
        uploadResult.response = result.response.body;

        return uploadResult;
    }

    public enum UploadError {
        TOO_BIG,
        GENERIC,
        INVALIDGRANT,
        URIDOESNOTEXISTS,
        CONFLICT, OFFLINE,
    }

    public static class UploadResult extends BaseResult {
        public String path;
        public UploadError error;
        public RestResponse.Body response;
    }
}
