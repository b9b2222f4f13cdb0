/*
 * Models a letter from the mailbox API: its envelope, cover letter info, attachments and the
 * "_links" object holding send and postage-info Link values. Fields are final, set once by the
 * constructor, and the getters return them as stored.
 */
package de.welsarex.epostapp.api.mailbox.letter;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mailbox.folder.Envelope;

import java.util.List;

public class Letter {

    @SerializedName("envelope")
    private final Envelope envelope;

    @SerializedName("coverLetterInfo")
    private final CoverLetterInfo coverLetterInfo;

    @SerializedName("attachments")
    private final List<Attachment> attachments;

    @SerializedName("_links")
    private final LetterLinks links;

    public Letter(final Envelope envelope, final CoverLetterInfo coverLetterInfo, final List<Attachment> attachments,
            final LetterLinks links) {
        this.envelope = envelope;
        this.coverLetterInfo = coverLetterInfo;
        // The attachment list is kept by reference, not copied.
        this.attachments = attachments;
        this.links = links;
    }

    public Envelope envelope() {
        return this.envelope;
    }

    public CoverLetterInfo coverLetterInfo() {
        return this.coverLetterInfo;
    }

    public List<Attachment> attachments() {
        return this.attachments;
    }

    public LetterLinks links() {
        return this.links;
    }

}
