/*
 * Builds a FileUploader bound to one Context. The constructor stores the context, and
 * initDependencies creates the folder creator, the FileUploader2 implementation, the Uri existence
 * checker and the cache file writer, then copies the context into the inherited context field.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.common.files.ContextUriExistenceChecker;
import de.welsarex.epostapp.common.sharing.AppCacheFileWriter;

public final class FileUploaderProvider extends FileUploader {
    private Context appContext;

    public static FileUploaderProvider create(Context context) {
        return new FileUploaderProvider(context);
    }

    private FileUploaderProvider(Context appContext) {
        this.appContext = appContext;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = FolderCreatorBinder.create(appContext);
        this.validator = FileUploaderBinder.create(appContext);
        this.fileChecker = ContextUriExistenceChecker.create(appContext);
        this.uriCopier = AppCacheFileWriter.create(appContext);
        this.context = appContext;
    }
}
