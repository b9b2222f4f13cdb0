/*
 * Builds a FolderPathResolver subclass, filling its storage, context and root title in the
 * constructor.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Creates instances of {@link FolderPathResolver}
 */
public final class FolderPathResolverFactory extends FolderPathResolver {

    private Context context;

    private FolderPathResolverFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static FolderPathResolverFactory create(Context context) {
        return new FolderPathResolverFactory(context);
    }

    private void initialize() {
        this.storage = ContextFolderStore.create(context);
        // This class's private context field hides the inherited one, so the parent's field must
        // be set before loadTitle reads it.
        super.context = context;
        loadTitle();
    }
}
