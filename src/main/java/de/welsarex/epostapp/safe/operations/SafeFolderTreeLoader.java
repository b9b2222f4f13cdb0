/*
 * Fetches the whole folder tree from the server, stores it locally through FolderTreeSaver and
 * returns it flattened into SortItems with their depths. Success and the raw response are always
 * copied into the result, while the tree is saved and flattened only on success.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.rest.safe.json.JsonSafeSubFolder;
import de.welsarex.epostapp.safe.model.SortItem;
import de.welsarex.epostapp.shared.usecases.result.ResultBaseWithData;

import java.util.ArrayList;
import java.util.List;

public class SafeFolderTreeLoader {

    SafeRestClient restClient;
    protected Context context;
    FolderTreeSaver treeSaver;

    public FolderTreeResult loadTree() {
        FolderTreeResult folderTreeResult = new FolderTreeResult();

        RestResponse restResponse = restClient.getFolders();
        folderTreeResult.success = restResponse.success;
        folderTreeResult.response = restResponse;

        // folderTree stays null when the request fails.
        if (folderTreeResult.success) {
            // On success body.data must be the root JsonSafeSubFolder; it is saved before
            // flattening, so the local store matches what the caller receives.
            JsonSafeSubFolder root = (JsonSafeSubFolder) restResponse.body.data;
            treeSaver.saveFolderTree(root);
            folderTreeResult.folderTree = toFolderList(root);
        }
        return folderTreeResult;
    }

    private List<SortItem> toFolderList(JsonSafeSubFolder folder) {

        List<SortItem> folders = new ArrayList<SortItem>();

        ArrayList<JsonSafeSubFolder> rootFolderSet = new ArrayList<JsonSafeSubFolder>();

        rootFolderSet.add(folder);

        collectFolders(rootFolderSet, folders, 0);

        return folders;
    }

    /**
     * Pre-order with depth: root R holding X (which holds Y) and Z gives R at 0, X at 1, Y at 2, Z
     * at 1, the same depths FolderTreeSaver stores.
     */
    private void collectFolders(ArrayList<JsonSafeSubFolder> folderSet, List<SortItem> folderList, int deepth) {

        for (JsonSafeSubFolder folder : folderSet) {
            folderList.add(new SortItem(folder.getFolderId(), folder.getParentFolderId(), folder.getFolderName(), deepth));
            collectFolders(folder.getSubfolders(), folderList, deepth + 1);
        }
    }

    public static class FolderTreeResult extends ResultBaseWithData {
        public List<SortItem> folderTree;
    }
}
