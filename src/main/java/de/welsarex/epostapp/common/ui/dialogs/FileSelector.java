package de.welsarex.epostapp.common.ui.dialogs;

import android.os.Environment;

import de.welsarex.epostapp.common.ui.filedialog.FileEntry;
import de.welsarex.epostapp.common.ui.filedialog.FileFilters;
import de.welsarex.epostapp.util2.StorageDirectories;
import de.welsarex.tools.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one directory at a time and keeps the last listing in files, so an index passed to
 * openEntry refers to the list from the most recent listFiltered call.
 */
public class FileSelector {

    /**
     * Must be set before initialize runs, since getStartDirectory reads it; ContextFileSelector
     * sets it in its constructor.
     */
    StorageDirectories storage;

    private File currentDir;
    private String currentPath;

    private List<FileEntry> files;
    String[] filters;

    /**
     * Filters, start directory and first listing are set up here in that order; openEntry and
     * goToParent depend on all three.
     */
    public void initialize() {
        filters = defaultFilters();

        currentDir = getStartDirectory();
        currentPath = currentDir.getAbsolutePath();

        listFiltered(currentDir, filters);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Updates the current directory to the entry with the given index.
     *
     * @param index of the entry in the file list a.k.a {@link #getFiles()}
     * @return the new filtered and sorted list of file entries.
     */
    public List<FileEntry> openEntry(int index) {
        String newPath;

        // An entry whose name contains the current path is taken as the parent entry; all others
        // are treated as a child name under the current directory.
        String s = files.get(index).getName();

        //are we opening parent folder?
        if (s.contains(currentPath)) {
            //cut off the last path segment
            newPath = currentDir.getAbsolutePath().substring(0, currentDir.getAbsolutePath().lastIndexOf("/"));
            //then if length is 0, we reached our root
            //which is "/"
            if (StringUtils.isEmpty(newPath)) {
                newPath = "/";
            }
        } else {
            // Example: current "/sdcard" and entry "Download" give "/sdcard/Download".
            newPath = currentDir.getAbsolutePath() + "/";
            newPath += s;
        }

        currentDir = new File(newPath);
        currentPath = newPath;

        return listFiltered(currentDir, filters);
    }

    /**
     * Updates the current directory to its parent.
     *
     * @return the new filtered and sorted list of file entries.
     */
    public List<FileEntry> goToParent() {
        String newPath;
        // s equals currentPath, so the contains check always holds and only the first branch runs.
        String s = currentPath;

        //are we opening parent folder?
        if (s.contains(currentPath)) {
            //cut off the last path segment
            newPath = currentDir.getAbsolutePath().substring(0, currentDir.getAbsolutePath().lastIndexOf(File.separator));
            //then if length is 0, we reached our root
            //which is "/"
            if (StringUtils.isEmpty(newPath)) {
                newPath = File.separator;
            }
        } else {
            newPath = currentDir.getAbsolutePath() + File.separator;
            newPath += s;
        }

        currentDir = new File(newPath);
        currentPath = newPath;

        return listFiltered(currentDir, filters);
    }

    public List<FileEntry> getFiles() {
        return files;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public String getCurrentDirPath() {
        // Before initialize runs currentDir is null, so "/" is reported instead.
        if (currentDir == null) {
            return "/";
        }
        return currentDir.getAbsolutePath();
    }

    ///
    /// private helpers
    ///

    private File getStartDirectory() {
        File downloadDir = storage.getDownloadsDirectory();
        if (downloadDir != null) {
            return downloadDir;
        }

        File externalRoot = Environment.getExternalStorageDirectory();
        if (externalRoot != null) {
            return externalRoot;
        }

        return Environment.getRootDirectory();
    }

    private List<FileEntry> listFiltered(File dir, String[] filters) {
        List<FileEntry> files = new ArrayList<>();

        // listFiles returns null when dir is not a readable directory; the listing is then empty
        // but still replaces the previous one.
        File[] cont = dir.listFiles();

        if (cont != null) {
            List<FileEntry> filtered = new ArrayList<>();
            for (int i = 0; i < cont.length; i++) {
                Boolean accept = false;
                // An entry is kept if any single filter accepts it; every filter is still checked
                // after a match.
                for (String s : filters) {
                    if (FileFilters.matches(cont[i], s)) {
                        accept = true;
                    }
                }
                if (accept) {
                    // entry type: 1 = directory, 2 = file
                    filtered.add(new FileEntry(cont[i].getName(), cont[i].isDirectory() ? 1 : 2));
                }
            }
            files.addAll(filtered);
            // Sorting uses FileEntry's natural order, so indexes passed to openEntry refer to the
            // sorted positions.
            Collections.sort(files);
        }
        this.files = files;
        return files;
    }

    private String[] defaultFilters() {
        return new String[]{"*.*"};
    }
}
