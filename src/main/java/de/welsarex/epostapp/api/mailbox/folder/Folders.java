/*
 * Top-level list of folders, read from the JSON key entries and returned as stored, including null
 * when no list was given.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Folders {

    @SerializedName("entries") private final List<Folder> entries;

    public Folders(List<Folder> entries) {
        this.entries = entries;
    }

    public List<Folder> entries() {
        return entries;
    }
}
