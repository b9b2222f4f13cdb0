/*
 * Replaces the local document list of one folder with a server listing. writeFolder clears the
 * storage helper, resolves the folder's local id and loads all known documents keyed by uid. For
 * each listed document it either upserts it or keeps its existing id, and it clears cached file
 * uris when the hash changed. Local documents in the folder whose ids were not collected are then
 * deleted, the helper reloads and saves, and observers of the document content Uri are notified.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.json.JsonDocument;
import de.welsarex.epostapp.safe.model.SafeDocument;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.util2.StorageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderDocumentWriter {
    DocumentStore store;
    FolderStore cache;
    StorageHelper transactions;
    Context context;

    public void writeFolder(List<JsonDocument> documents, String folderUid) {
        transactions.clearStorage();
        long folderId = cache.getIdByUid(folderUid);
        Map<String, SafeDocument> existing = store.getAllDocuments();
        List<Long> ids = new ArrayList<>();

        for (JsonDocument document : documents) {
            // Every listed document must belong to folderUid. One stray document aborts with
            // IllegalArgumentException, and documents earlier in the list may already have been
            // upserted by then.
            if (!org.apache.commons.lang3.StringUtils.equals(document.getFolderUid(), folderUid)) {
                throw new IllegalArgumentException("Can only update documents in same folder");
            }

            SafeDocument old = existing.get(document.getDocumentUid());
            if(needsUpdate(document, old, folderId)) {
                long id = store.upsertDocument(document, folderId, existing);
                ids.add(id);
            } else {
                // needsUpdate returns true for a null old entry, so old is non-null in this
                // branch.
                ids.add(old.id);
            }

            // needsContentUpdate is false for documents not yet stored, so only existing entries
            // lose their uris.
            if (needsContentUpdate(document, old)) {
                store.clearFileUrisByDocumentUid(old.documentUid);
            }
        }

        // Remove local documents of this folder that the server no longer lists
        deleteMissing(ids, folderId);

        transactions.reloadStorage();
        transactions.saveStorage();

        context.getContentResolver().notifyChange(ServiceDocumentTable.CONTENT_URI, null);
    }

    private boolean needsContentUpdate(JsonDocument document, SafeDocument old) {
        if (old == null) return false;

        return !org.apache.commons.lang3.StringUtils.equals(document.getSha256(), old.sha256);
    }

    /**
     * lastSync is the folder id passed in by writeFolder, so a document stored under another
     * folder id is upserted. The filesystem timestamps are compared with Date.getTime values,
     * which are epoch milliseconds.
     */
    private boolean needsUpdate(JsonDocument document, SafeDocument old, long lastSync) {
        if(old == null) {
            return true;
        }

        if(old.folderId != lastSync) {
            return true;
        }

        if(document.getFilesystem().getCreated() != old.filesystemCreated.getTime()) {
            return true;
        }

        if(document.getFilesystem().getModified() != old.filesystemModified.getTime()) {
            return true;
        }

        return !org.apache.commons.lang3.StringUtils.equals(document.getSha256(), old.sha256);
    }

    private void deleteMissing(List<Long> ids, long lastSync) {
        List<Long> missing = store.listIdsInFolder(lastSync);
        missing.removeAll(ids);

        for (Long id : missing) {
            store.deleteById(id);
        }
    }
}
