/*
 * Holds one mailbox folder as given in JSON: status counts, folder info, paging data and the
 * envelopes it contains. The constructor stores every value as passed, with no null or empty-list
 * handling.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Folder {

    @SerializedName("folderStatus") private final FolderStatus status;
    @SerializedName("folderInfo") private final FolderInfo folderInfo;
    @SerializedName("paging") private final Paging paging;
    @SerializedName("envelopes") private final List<Envelope> envelopes;
    /**
     * entries holds further Folder objects, so a folder tree can be walked recursively. Both
     * entries and envelopes may be null, since nothing substitutes a default value.
     */
    @SerializedName("entries") private final List<Folder> entries;

    public Folder(FolderStatus status, FolderInfo folderInfo, Paging paging, List<Envelope> envelopes, List<Folder> entries) {
        this.status = status;
        this.folderInfo = folderInfo;
        this.paging = paging;
        this.envelopes = envelopes;
        this.entries = entries;
    }

    public FolderStatus status() {
        return status;
    }

    public FolderInfo folderInfo() {
        return folderInfo;
    }

    public Paging paging() {
        return paging;
    }

    public List<Envelope> envelopes() {
        return envelopes;
    }

    public List<Folder> entries() {
        return entries;
    }
}
