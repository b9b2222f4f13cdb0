/*
 * Uploads the bytes behind a Uri without creating a document entry. It follows the same steps as
 * DocumentUploader: an existence check, direct use of file-scheme paths or a temporary cache copy
 * deleted afterwards, a size limit, then FileUploader2. The upload location becomes the result's
 * path, and failures reuse DocumentUploader.UploadError.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;
import android.net.Uri;

import de.welsarex.epostapp.common.files.UriExistenceChecker;
import de.welsarex.epostapp.common.sharing.CacheFileWriter;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

import java.io.File;

public class FileUploader {
    UriExistenceChecker fileChecker;
    protected CacheFileWriter uriCopier;
    protected Context context;
    FolderCreator remote;
    FileUploader2 validator;

    public FileUploadResult upload(Uri uri) {
        if (!fileChecker.exists2(uri)) {
            return failure(DocumentUploader.UploadError.URIDOESNOTEXISTS);
        }

        FileUploadResult result;
        if (uri.getScheme().equals("file")) {
            String filePath = uri.getPath();
            result = uploadFile(new File(filePath));
        } else {
            File cacheFile = uriCopier.createCacheFile(uri);
            result = uploadFile(cacheFile);
            cacheFile.delete();
        }

        return result;
    }

    protected FileUploadResult uploadFile(File file) {
        // This is the same 52428800-byte (50 MiB) limit as DocumentUploader. Larger files fail
        // with TOO_BIG before any network call.
        if (file.length() > 52428800) {
            return failure(DocumentUploader.UploadError.TOO_BIG);
        }

        FileUploader2.UploadResult uploadResult = validator.upload(file);

        if (!uploadResult.success) {
            return toUploadError(uploadResult);
        }

        String filePath = uploadResult.location;

        return success(uploadResult, filePath);
    }

    /**
     * Only unauthorized errors get their own value, INVALIDGRANT. Conflict, not found, too large
     * and offline errors all collapse into GENERIC, and response.error must be non-null.
     */
    protected FileUploadResult toUploadError(ResultBaseWithData result) {
        if (result.response.error.isUnauthorized()) {
            return failure(DocumentUploader.UploadError.INVALIDGRANT);
        }

        return failure(DocumentUploader.UploadError.GENERIC);
    }

    protected FileUploadResult failure(DocumentUploader.UploadError error) {
        FileUploadResult result = new FileUploadResult();
        result.success = false;
        result.error = error;

        return result;
    }

    protected FileUploadResult success(FileUploader2.UploadResult result, String path) {
        FileUploadResult uploadResult = new FileUploadResult();
        uploadResult.success = true;
        // Here path is the upload location, whereas in DocumentUploader it is the created
        // document's uri.
        uploadResult.path = path;
        uploadResult.response = result.response.body;

        return uploadResult;
    }

    public static class FileUploadResult extends BaseResult {
        public String path;
        public DocumentUploader.UploadError error;
        public RestResponse.Body response;
    }
}
