/*
 * Carries a folder's total and unread counts from the JSON keys totalCount and unreadCount; as
 * primitive ints, neither can be null.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

public class FolderStatus {

    @SerializedName("totalCount") private final int totalCount;
    @SerializedName("unreadCount") private final int unreadCount;

    public FolderStatus(int totalCount, int unreadCount) {
        this.totalCount = totalCount;
        this.unreadCount = unreadCount;
    }

    public int unreadCount() {
        return unreadCount;
    }

    public int totalCount() {
        return totalCount;
    }
}
