package de.welsarex.epostapp.api.mailbox.servicedocument;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * JavaBean representing the EPost API service document and some link constants
 */
public class ServiceDocument {
    // keys, the EPostApi is expecting from server
    public static final String SELF = "self";
    public static final String LETTERS = "letters";
    public static final String LETTER = "letter";
    public static final String LETTER_FOLDERS = "letterFolders";
    public static final String FOLDERS = "folders";
    public static final String FOLDER = "folder";
    public static final String ATTACHMENT = "attachment";
    public static final String ATTACHMENT_CONTENT = "attachmentContent";
    public static final String ME_IDENTITY = "meIdentity";
    public static final String INBOX = "inbox";
    public static final String DRAFTS = "drafts";
    public static final String SENT = "sent";
    public static final String TRASH = "trash";
    public static final String COVERLETTER = "coverletter";
    public static final String FOLDER_CONTENT = "folderContent";
    public static final String ENVELOPES = "envelopes";
    public static final String ATTACHMENTS = "attachments";

    /**
     * Links keyed by the constants above. The map is null if the JSON has no "links" object.
     */
    @SerializedName("links")
    private final Map<String, Link> links;

    public ServiceDocument(final Map<String, Link> links) {
        this.links = links;
    }

    public Map<String, Link> links() {
        return this.links;
    }

    /**
     * Returns the searched link.
     *
     * @param key the key for the desired link in the service document
     * @return the {@link Link} according to given {@code key}, never {@code null}
     */
    public Link link(final String key) {
        // Throws NullPointerException if links is null, before the missing-key check runs.
        final Link linkResult = this.links.get(key);
        if (linkResult == null) {
            // A missing key is treated as a caller or server contract error, so callers never get
            // null back.
            throw new IllegalArgumentException("ServiceDocument has no Link for key \"" + key + "\"!");
        }
        return linkResult;
    }

}
