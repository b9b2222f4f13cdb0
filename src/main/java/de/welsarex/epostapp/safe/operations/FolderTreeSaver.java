/*
 * Mirrors a folder tree from the server into the local folder store. Every node is saved with its
 * parent's local id and depth, then any stored folder not in the new tree is removed with its
 * documents, and content observers of the folder table are notified.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.storage.provider.safeservice.FolderTable;
import de.welsarex.epostapp.util2.StorageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderTreeSaver {

    Context context;
    FolderRemover folderRemover;
    FolderStore storage;
    StorageHelper busyIndicator;

    public void saveFolderTree(JsonSafeSubFolder folder) {

        busyIndicator.clearStorage();

        // The root is saved with parent id 0 and depth 0; the uid-to-id map is read once and
        // shared by every recursive save.
        List<Long> usedIds = collectIds(folder, 0, 0, storage.getIdsByUid());

        removeStaleFolders(usedIds);

        busyIndicator.reloadStorage();

        busyIndicator.saveStorage();

        context.getContentResolver().notifyChange(FolderTable.CONTENT_URI, null);
    }

    private List<Long> collectIds(JsonSafeSubFolder folder, long parentLocalId, int depth, Map<String, Long> idMap)
    {
        List<Long> ids = new ArrayList<Long>();
        long id = storage.saveFolder(folder, parentLocalId, depth, idMap);
        ids.add(id);

        for (JsonSafeSubFolder fld: folder.getSubfolders()
             ) {
            ids.addAll(collectIds(fld, id, depth + 1, idMap));
        }

        return ids;
    }

    private void removeStaleFolders(List<Long> usedIds) {

        List<Long> allIds = storage.getAllIds();

        // getAllIds must return a modifiable list, since removeAll shrinks it in place to the
        // stale ids.
        allIds.removeAll(usedIds);

        for (Long id: allIds
             ) {
            folderRemover.removeFolder(id);
        }
    }
}
