/*
 * Builds a FolderCreator subclass whose inherited restClient is taken from SafeRestClientProvider
 * in the constructor, so createFolder can be called right after create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Creates instances of {@link FolderCreator}
 */
public final class FolderCreatorFactory extends FolderCreator {

    private Context context;

    private FolderCreatorFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FolderCreatorFactory create(Context context) {
        return new FolderCreatorFactory(context);
    }

    private void initialize() {
        restClient = SafeRestClientProvider.getInstance(context);
    }
}
