/*
 * Immutable data holder for one letter entry in a folder listing, filled by Gson from the JSON
 * keys in the SerializedName annotations or built directly through the constructor. Besides
 * sender, recipients and subject, it carries fax sender and recipients, a delivery state and a fax
 * failure code, all read through plain accessors. Code that builds it through the constructor gets
 * empty address lists turned into null. frankingId is the one accessor that passes its value
 * through a helper instead of returning the field directly.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.util.Strings;

import java.util.Calendar;
import java.util.List;

public class Envelope {

    @SerializedName("letterId") private final String letterId;
    @SerializedName("frankingId") private final String frankingId;
    @SerializedName("hasAttachments") private final boolean hasAttachments;
    @SerializedName("sender") private final EpbAddress sender;
    @SerializedName("recipients") private final List<EpbAddress> recipients;
    @SerializedName("recipientsPrinted") private final List<PostalAddress> recipientsPrinted;
    @SerializedName("recipientsInCopy") private final List<EpbAddress> recipientsInCopy;
    @SerializedName("faxRecipients") private final List<FaxNumber> faxRecipients;
    @SerializedName("faxSender") private final FaxNumber faxSender;
    @SerializedName("sentDate") private final Calendar sentDate;
    @SerializedName("letterType") private final LetterType letterType;
    @SerializedName("letterState") private final LetterState letterState;
    @SerializedName("subject") private final String subject;
    @SerializedName("read") private final boolean read;
    @SerializedName("encryptedAttachment") private final boolean encryptedAttachment;
    @SerializedName("isDraft") private final boolean isDraft;
    /**
     * The JSON key is eidas, while the field and the accessor both use the name isEidas.
     */
    @SerializedName("eidas") private final boolean isEidas;
    /**
     * The JSON key is deliveryFailureCode. The FaxDeliveryFailureCode constants carry no
     * SerializedName, so with Gson's default enum handling the JSON string must equal a constant
     * name such as WM_001.
     */
    @SerializedName("deliveryFailureCode") private final FaxDeliveryFailureCode faxDeliveryFailureCode;
    @SerializedName("deliveryState") private final EnvelopeDeliveryState deliveryState;

    public Envelope(final String letterId,
                    final String frankingId,
                    final boolean hasAttachments,
                    final EpbAddress sender,
                    final List<EpbAddress> recipients,
                    final List<PostalAddress> recipientsPrinted,
                    final List<EpbAddress> recipientsInCopy,
                    final List<FaxNumber> faxRecipients,
                    final FaxNumber faxSender,
                    final Calendar sentDate,
                    final LetterType letterType,
                    final LetterState letterState,
                    final String subject,
                    final boolean read,
                    final boolean encryptedAttachment,
                    final boolean isDraft,
                    final boolean isEidas,
                    final FaxDeliveryFailureCode faxDeliveryFailureCode,
                    final EnvelopeDeliveryState deliveryState) {
        this.letterId = letterId;
        this.frankingId = frankingId;
        this.hasAttachments = hasAttachments;
        this.sender = sender;
        // A null or empty list is stored as null, so recipients() returns either null or a
        // non-empty list for objects built here, and callers must test for null rather than
        // isEmpty. For example, passing an empty ArrayList gives recipients() == null. The same
        // rule applies to recipientsPrinted and recipientsInCopy on the next two lines.
        this.recipients = recipients == null || recipients.isEmpty() ? null : recipients;
        this.recipientsPrinted = recipientsPrinted == null || recipientsPrinted.isEmpty() ? null : recipientsPrinted;
        this.recipientsInCopy = recipientsInCopy == null || recipientsInCopy.isEmpty() ? null : recipientsInCopy;
        // faxRecipients is stored exactly as passed, so an empty list stays empty, unlike the
        // three address lists above.
        this.faxRecipients = faxRecipients;
        this.faxSender = faxSender;
        this.sentDate = sentDate;
        this.letterType = letterType;
        this.letterState = letterState;
        this.subject = subject;
        this.read = read;
        this.encryptedAttachment = encryptedAttachment;
        this.isDraft = isDraft;
        this.isEidas = isEidas;
        this.faxDeliveryFailureCode = faxDeliveryFailureCode;
        this.deliveryState = deliveryState;
    }

    public String letterId() {
        return letterId;
    }

    /**
     * Unlike the other String accessors, this one does not return the field directly but passes it
     * through Strings.nullToEmpty.
     */
    public String frankingId() {
        return Strings.nullToEmpty(frankingId);
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    public EpbAddress sender() {
        return sender;
    }

    public List<EpbAddress> recipients() {
        return recipients;
    }

    public List<PostalAddress> recipientsPrinted() {
        return recipientsPrinted;
    }

    public List<EpbAddress> recipientsInCopy() {
        return recipientsInCopy;
    }

    public Calendar sentDate() {
        return sentDate;
    }

    public LetterType letterType() {
        return letterType;
    }

    public String subject() {
        return subject;
    }

    public boolean read() {
        return read;
    }

    public List<FaxNumber> faxRecipients() {
        return faxRecipients;
    }

    public FaxNumber faxSender() {
        return faxSender;
    }

    public boolean hasEncryptedAttachment() {
        return encryptedAttachment;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public LetterState letterState() {
        return letterState;
    }

    public EnvelopeDeliveryState deliveryState() {
        return deliveryState;
    }

    public FaxDeliveryFailureCode faxDeliveryFailureCode() {
        return faxDeliveryFailureCode;
    }

    public boolean isEidas() {
        return isEidas;
    }
}
