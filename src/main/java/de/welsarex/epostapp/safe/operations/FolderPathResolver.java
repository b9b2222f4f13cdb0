/*
 * Turns a folder uid into a short breadcrumb of at most the parent and folder names, reading names
 * and parents from the folder store and adding a prefix when higher levels are left out.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.safe.R;

public class FolderPathResolver {

    Context context;
    /**
     * Stays empty until loadTitle runs, which needs context set first.
     */
    String rootTitle = "";
    String rootFolderId = "root";
    FolderStore storage;

    protected void loadTitle() {
        rootTitle = context.getString(R.string.title_activity_safe);
    }

    /**
     * Example: B under A under root gives "A > B"; if A's parent is not root it gives "... > A >
     * B"; a folder directly under root gives just its name; an unknown uid or "root" gives
     * rootTitle.
     */
    public String buildPath(String folderUid)
    {
        String folderName = storage.getFolderName(folderUid);
        if (folderName == null || folderUid.equals(rootFolderId))
            return rootTitle;

        String parentUid = storage.getParentUid(folderUid);

        if(isNotNull(parentUid) && isRoot(parentUid)) // Parent is the root folder
            return folderName;

        String parentName = storage.getFolderName(parentUid);
        String path = parentName + " > " + folderName;

        if(!isParentRoot(parentUid))
            path = "... > " + path;

        return path;
    }

    private boolean isRoot(String folderUid) {
        return rootFolderId.equals(folderUid);
    }

    private boolean isParentRoot(String folderUid)
    {
        return isRoot(storage.getParentUid(folderUid));
    }

    private boolean isNotNull(String folderUid)
    {
        return folderUid != null;
    }
}
