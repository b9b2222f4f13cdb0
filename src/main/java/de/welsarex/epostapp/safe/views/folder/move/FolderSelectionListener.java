package de.welsarex.epostapp.safe.views.folder.move;

/**
 * Answer of the folder picker: the uid of the chosen folder, or that the choice was cancelled.
 */
public interface FolderSelectionListener {
    /**
     * Gets the uid of a listed folder, never of an excluded one.
     */
    void onFolderSelected(String folderUid);

    void onCancelled();
}
