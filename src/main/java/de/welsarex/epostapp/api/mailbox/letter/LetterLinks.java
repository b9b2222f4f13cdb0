/*
 * Holds the two links of a letter's "_links" object; the annotations map the JSON keys "send" and
 * the hyphenated "postage-info" onto the fields.
 */
package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mailbox.servicedocument.Link;

public class LetterLinks {
    @SerializedName("send")
    private final Link send;
    @SerializedName("postage-info")
    private final Link postageInfo;


    public LetterLinks(final Link send, final Link postageInfo) {
        this.send = send;
        this.postageInfo = postageInfo;
    }

    public Link send() {
        return send;
    }

    public Link postageInfo() {
        return postageInfo;
    }
}
