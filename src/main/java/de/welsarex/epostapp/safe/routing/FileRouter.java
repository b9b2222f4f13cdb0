/*
 * Sorts string ids into two kinds: items whose check succeeds are deleted through the store or the
 * folder deleter, and items whose check fails are collected and returned. Uploads are processed
 * before downloads. The lists in a returned result are the same objects held in the fields until
 * the next call.
 */
package de.welsarex.epostapp.safe.routing;

import de.welsarex.epostapp.safe.fileops.DocumentAccessChecker;
import de.welsarex.epostapp.safe.operations.SafeAccessChecker;
import de.welsarex.epostapp.safe.operations.SafeFolderDeleter;
import de.welsarex.epostapp.storage.document.DocumentStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the given uploads and downloads into items to handle locally and items left for the
 * result; route may be called more than once, and each call starts with empty lists.
 */
public class FileRouter {

    SafeAccessChecker uploadPolicy;
    SafeFolderDeleter downloadPolicy;
    DocumentAccessChecker uploadHandler;
    DocumentStore storageFolder;

    List<String> uploadFiles = new ArrayList<>();
    List<String> downloadFiles = new ArrayList<>();

    public RouteResult route(String[] downloads, String[] uploads) {
        // New lists are assigned instead of clearing the old ones, so a RouteResult from an
        // earlier call keeps its contents; a null array fails in the for-each loop.
        uploadFiles = new ArrayList<>();
        downloadFiles = new ArrayList<>();
        routeUploads(uploads);
        routeDownloads(downloads);
        return buildResult();
    }

    private void routeUploads(String[] uploads) {
        for (String uri : uploads) {
            routeUpload(uri);
        }
    }

    private void routeDownloads(String[] downloads) {
        for (String uid : downloads) {
            routeDownload(uid);
        }
    }

    private void routeUpload(String uri) {
        if (uploadHandler.check(uri).success) {
            // A passing upload is deleted from the store using its own uri as the document uid and
            // is left out of the result.
            storageFolder.deleteByDocumentUid(uri);
        } else {
            uploadFiles.add(uri);
        }
    }

    private void routeDownload(String uid) {
        if (uploadPolicy.checkAccess(uid).success) {
            downloadPolicy.deleteFolder(uid);
        } else {
            downloadFiles.add(uid);
        }
    }

    private RouteResult buildResult() {
        // Example: one failing upload uri and no downloads give empty false, that uri in uploads,
        // and an empty downloads list.
        if (downloadFiles.size() == 0 && uploadFiles.size() == 0) {
            return new RouteResult();
        }
        return new RouteResult(false, uploadFiles, downloadFiles);
    }

    /**
     * Inner class, so each result keeps a reference to its router; the no-argument form marks that
     * nothing was left over.
     */
    public class RouteResult {
        public boolean empty = false;
        public List<String> uploads = new ArrayList<>();
        public List<String> downloads = new ArrayList<>();

        public RouteResult() {
            empty = true;
        }

        public RouteResult(boolean empty, List<String> uploads, List<String> downloads) {
            this.empty = empty;
            this.uploads = uploads;
            this.downloads = downloads;
        }
    }
}
