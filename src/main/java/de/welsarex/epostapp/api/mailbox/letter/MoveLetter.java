/*
 * Wraps a folder id array under the JSON key "folderIds"; the same array instance is stored and
 * returned, never copied.
 */
package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

public class MoveLetter {

    @SerializedName("folderIds")
    private final String[] folderIds;

    public MoveLetter(String[] folderIds) {
        this.folderIds = folderIds;
    }

    public String[] folderIds() {
        return this.folderIds;
    }

}
