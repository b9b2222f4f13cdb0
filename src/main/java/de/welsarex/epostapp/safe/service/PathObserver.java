/*
 * Reports a file as ready only after a creation event and a later close without writing have both
 * been seen for the same name in the watched folder.
 */
package de.welsarex.epostapp.safe.service;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

abstract class PathObserver extends FileObserver {

    private final String path;
    private List<String> pendingNames = new ArrayList<>();

    public PathObserver(String path) {
        super(path);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(path)) {
            return;
        }

        File file = new File(this.path, path);
        if (event == CREATE && file.isFile()) {
            // Names are relative to the watched folder; a name created twice is listed twice, and
            // each ready report removes one entry.
            pendingNames.add(path);
        } else if (isPendingMove(event, file)) {
            pendingNames.remove(path);
            onFileReady(file);
        }
    }

    private boolean isPendingMove(int event, File file) {
        return event == FileObserver.CLOSE_NOWRITE && file.isFile() && pendingNames.contains(file.getName());
    }

    public abstract void onFileReady(File file);

}
