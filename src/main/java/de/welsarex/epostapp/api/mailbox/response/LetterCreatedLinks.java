/*
 * Holds attachments, send and postage-info links; each getter replaces a null field with a new
 * empty-href Link, so callers can call href() on the result without a null check.
 */
package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mailbox.servicedocument.Link;

public class LetterCreatedLinks {

    @SerializedName("attachments")
    private final Link attachments;
    @SerializedName("send")
    private final Link send;
    @SerializedName("postage-info")
    private final Link postageInfo;


    /**
     * Package-private; LetterCreated uses it as the fallback when its links field is null.
     */
    LetterCreatedLinks() {
        this.attachments = new Link("");
        this.send = new Link("");
        this.postageInfo = new Link("");
    }

    /**
     * Arguments may be null; the getters cover that case.
     */
    public LetterCreatedLinks(final Link attachments, final Link send, final Link postageInfo) {
        this.attachments = attachments;
        this.send = send;
        this.postageInfo = postageInfo;
    }

    public Link getAttachments() {
        return attachments != null ? attachments : new Link("");
    }

    public Link getSend() {
        return send != null ? send : new Link("");
    }

    public Link getPostageInfo() {
        return postageInfo != null ? postageInfo : new Link("");
    }
}
