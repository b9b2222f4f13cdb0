/*
 * Request body holding one folder name, which Gson writes under the JSON key folderName and which
 * never changes after construction.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

public class CreateFolder {

    @SerializedName("folderName")
    private final String folderName;

    public CreateFolder(final String folderName) {
        this.folderName = folderName;
    }

    public String folderName() {
        return folderName;
    }
}
