/*
 * Deletes one folder row by local id from the folder store, then each document whose id the
 * document store lists for that folder.
 */
package de.welsarex.epostapp.safe.operations;

import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;

import java.util.List;

/**
 * Removes a stale folder and its documents from cache
 */
public class FolderRemover {

    FolderStore storage;
    DocumentStore folderCache;

    public void removeFolder(long folderId) {

        storage.deleteById(folderId);
        List<Long> documents = folderCache.listIdsInFolder(folderId);
        for(Long id:  documents) {
            folderCache.deleteById(id);
        }
    }
}
