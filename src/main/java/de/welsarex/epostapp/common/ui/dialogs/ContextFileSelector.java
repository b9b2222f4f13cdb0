/*
 * Builds a FileSelector whose storage directories come from the given Android Context, so the
 * inherited start-directory lookup has them; instances are made only through create.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;

import de.welsarex.epostapp.util2.StorageDirectoriesProvider;

public final class ContextFileSelector extends FileSelector
{
    private Context context;

    private ContextFileSelector(Context context)
    {
        this.context = context;
        initStorage();
    }

    public static ContextFileSelector create(Context context)
    {
        return new ContextFileSelector(context);
    }

    // setup storage directories
    private void initStorage()
    {
        storage = StorageDirectoriesProvider.getInstance(context);
    }
}
