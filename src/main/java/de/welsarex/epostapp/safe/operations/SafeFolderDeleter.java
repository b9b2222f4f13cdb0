/*
 * Walks a folder's subtree depth first and removes each folder through FolderRemover, children
 * before parents.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.storage.document.FolderStore;

import java.util.List;

/**
 * Removes a folder and its subfolders recursively from cache
 */
public class SafeFolderDeleter {

    FolderStore storage;
    FolderRemover folderRemover;

    /**
     * Example: A holding B holding C removes C, then B, then A.
     */
    public void deleteFolder(String folderUid)
    {
        if(storage.hasChildren(folderUid))
            deleteChildren(folderUid);

        long folderId = storage.getIdByUid(folderUid);

        folderRemover.removeFolder(folderId);
    }

    private void deleteChildren(String folderUid) {

        List<String> childUids = storage.getChildUids(folderUid);

        for(String uid : childUids)
            deleteFolder(uid);
    }

}
