/*
 * Builds an ItemRenamer subclass whose inherited restClient and folder store are filled from the
 * context in the constructor, so renameItem can update both the server and the local cache right
 * after create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;
import de.welsarex.epostapp.storage.document.ContextFolderStore;

/**
 * Creates instances of {@link ItemRenamer}
 */

public final class ItemRenamerFactory extends ItemRenamer {

    private Context context;

    private ItemRenamerFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static ItemRenamerFactory create(Context context) {
        return new ItemRenamerFactory(context);
    }

    private void initialize() {
        this.restClient = SafeRestClientProvider.getInstance(context);
        storage = ContextFolderStore.create(context);
    }
}
