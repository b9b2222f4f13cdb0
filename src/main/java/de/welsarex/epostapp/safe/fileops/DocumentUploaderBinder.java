/*
 * Wires a DocumentUploader for one Context. The constructor stores the context as appContext.
 * initDependencies then creates the folder creator, the FileUploader2 implementation, the Uri
 * existence checker, the cache file writer and the path resolver, and copies the context into the
 * inherited protected context field.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.common.files.ContextUriExistenceChecker;
import de.welsarex.epostapp.common.files.DocumentInfoResolver;
import de.welsarex.epostapp.common.sharing.AppCacheFileWriter;

public final class DocumentUploaderBinder extends DocumentUploader {
    private Context appContext;

    public static DocumentUploaderBinder create(Context context) {
        return new DocumentUploaderBinder(context);
    }

    private DocumentUploaderBinder(Context appContext) {
        this.appContext = appContext;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = FolderCreatorBinder.create(appContext);
        this.validator = FileUploaderBinder.create(appContext);
        this.fileChecker = ContextUriExistenceChecker.create(appContext);
        this.uriCopier = AppCacheFileWriter.create(appContext);
        this.pathProvider = DocumentInfoResolver.create(appContext);
        this.context = appContext;
    }
}
