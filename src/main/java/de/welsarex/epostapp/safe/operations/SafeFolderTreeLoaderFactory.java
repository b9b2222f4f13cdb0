/*
 * Builds a SafeFolderTreeLoader subclass, filling its restClient, FolderTreeSaver and context in
 * the constructor so loadTree works right after create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

/**
 * Creates instances of {@link SafeFolderTreeLoader}
 */

public final class SafeFolderTreeLoaderFactory extends SafeFolderTreeLoader {

    private Context context;

    private SafeFolderTreeLoaderFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeFolderTreeLoaderFactory create(Context context) {
        return new SafeFolderTreeLoaderFactory(context);
    }

    private void initialize() {
        this.restClient = SafeRestClientProvider.getInstance(context);
        this.treeSaver = FolderTreeSaverFactory.create(context);
        // The private context field here hides the inherited protected one, so the parent's field
        // is set explicitly.
        super.context = context;
    }
}
