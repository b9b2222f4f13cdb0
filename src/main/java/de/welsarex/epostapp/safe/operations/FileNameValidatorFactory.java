/*
 * Builds a FileNameValidator subclass and fills its inherited storage field from the context in
 * the constructor, so the existence check in validate has a folder store to query.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Creates instances of {@link FileNameValidator}
 */
public final class FileNameValidatorFactory extends FileNameValidator {

    private Context context;

    private FileNameValidatorFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FileNameValidatorFactory create(Context context) {
        return new FileNameValidatorFactory(context);
    }

    private void initialize() {
        storage = ContextFolderStore.create(context);
    }
}
