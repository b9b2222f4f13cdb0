/*
 * Creates a document entry in a folder under a name made unique among that folder's local
 * documents, and retries after a folder sync when the server reports a conflict. update stores the
 * requested uri in folder and the outcome in lastResult. Both are instance fields that the
 * recursive retry reads and overwrites, and update returns whatever lastResult holds at the end.
 */
package de.welsarex.epostapp.safe.fileops;

import de.welsarex.epostapp.storage.document.FolderStore;

public class DocumentUpdater {
    FolderSyncer folderSyncer;
    FolderCreator remote;
    FolderStore cache;
    UniqueNameResolver localStore;
    private String folder = "";
    private FolderCreator.CreateResult lastResult;

    public FolderCreator.CreateResult update(String folderUid, String uri, String mimeType, Long fileSize) {
        folder = uri;
        uploadPrepared(folderUid, uri, mimeType, fileSize);
        return getLastResult();
    }

    private FolderCreator.CreateResult getLastResult() {
        return lastResult;
    }

    private void uploadPrepared(String folderUid, String uri, String mimeType, Long fileSize) {
        long folderId = cache.getIdByUid(folderUid);
        String uniqueFileName = localStore.uniqueFileName(uri, folderId);

        uploadWithRetry(folderUid, uniqueFileName, mimeType, fileSize);
    }

    private void uploadWithRetry(String folderUid, String uniqueFileName, String mimeType, Long fileSize) {
        lastResult = remote.createDocument(uniqueFileName, folderUid, mimeType, fileSize, null);

        // On a name conflict, sync the folder and retry with a new unique name
        if (!lastResult.success) {
            // Only a conflict triggers the sync; any other error leaves the failed result in
            // lastResult.
            if (lastResult.response.error.isConflict()) {
                FolderSyncer.FolderSyncResult syncResult = folderSyncer.sync(folderUid);

                if (syncResult.success) {
                    // The retry passes the original uri from folder, not the earlier unique name,
                    // so a fresh unique name is derived against the just-synced folder. A failed
                    // sync ends with the conflict result.
                    uploadPrepared(folderUid, folder, mimeType, fileSize);
                }
            }
        }
    }
}
