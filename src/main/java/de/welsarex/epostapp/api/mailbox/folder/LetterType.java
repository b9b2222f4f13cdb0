/*
 * Describes how a letter was sent, as read from JSON through Gson's SerializedName keys: a sender
 * type, a message type, three service strings, and system-message and eIDAS flags. The nested
 * enums turn raw strings into types, each with its own rule for unknown input: MessageType falls
 * back to UNDEFINED, SenderType throws, and SystemMessageType falls back to NORMAL.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

public class LetterType {
    @SerializedName("senderType") private final SenderType senderType;
    @SerializedName("additionalService") private final String additionalService;
    @SerializedName("systemMessageType") private final String systemMessageType;
    @SerializedName("partnerService") private final String partnerService;
    @SerializedName("messageType") private final MessageType messageType;
    @SerializedName("systemMessage") private final boolean isSystemMessage;
    @SerializedName("eidas") private final boolean isEidas;

    public LetterType(final SenderType senderType, final MessageType messageType, final boolean isSystemMessage) {
        // Shorter form: the three service strings become empty and isEidas is false.
        this(senderType, messageType, "", "","", isSystemMessage, false);
    }

    public LetterType(final SenderType senderType, final MessageType messageType,
                      final String additionalService, final String systemMessageType,
                      final String partnerService, final boolean isSystemMessage, final boolean isEidas) {
        this.senderType = senderType;
        this.additionalService = additionalService;
        this.systemMessageType = systemMessageType;
        this.partnerService = partnerService;
        this.messageType = messageType;
        this.isSystemMessage = isSystemMessage;
        this.isEidas = isEidas;
    }

    public SenderType senderType() {
        // A null senderType, e.g. one passed to a constructor, is reported as UNDEFINED, so
        // callers need no null check.
        return (senderType == null ? SenderType.UNDEFINED : senderType);
    }

    /**
     * the message type
     *
     * @return the enum entry see {@link MessageType}
     */
    public MessageType messageType() {
        // Unlike senderType(), there is no fallback here: a null stored type is returned as null.
        return messageType;
    }

    public String additionalService() {
        return additionalService;
    }

    public String systemMessageType() {
        return systemMessageType;
    }

    public String partnerService() {
        return partnerService;
    }

    /**
     * @return true when this message is marked as eidas
     */
    public boolean isEidas() {
        return isEidas;
    }

    /**
     * @return true when this is a system message
     */
    public boolean isSystemMessage() {
        return isSystemMessage;
    }

    public enum MessageType {
        UNDEFINED, FAX, EPB, MAIL, DK;

        public static MessageType fromString(String messageType) {
            try {
                // Case is ignored by upper-casing first: "fax" gives FAX, while an unknown
                // "letter" throws inside valueOf and becomes UNDEFINED. A null argument fails in
                // toUpperCase, outside the catch.
                return MessageType.valueOf(messageType.toUpperCase());
            } catch (IllegalArgumentException e) {
                return MessageType.UNDEFINED;
            }
        }

        @Override
        public String toString() {
            return this.name();
        }
    }

    public enum SenderType {
        UNDEFINED, PRIVATE, BUSINESS, NEUTRAL;

        public static SenderType fromString(String senderType) {
            // Only the empty string maps to UNDEFINED. "private" gives PRIVATE, but an unknown
            // name throws IllegalArgumentException from valueOf, and null throws
            // NullPointerException.
            return senderType.isEmpty() ?
                    SenderType.UNDEFINED : SenderType.valueOf(senderType.toUpperCase());
        }

        @Override
        public String toString() {
            // Prints lower case, e.g. "business", which fromString reads back to BUSINESS.
            return this.name().toLowerCase();
        }
    }

    public enum SystemMessageType {
        NORMAL("normal"),
        HYBRID("hybrid"),
        DISPATCHED("confirmation of dispatch"),
        RECEIPED("confirmation of receipt"),
        ACKNOWLEDGE("user-acknowledge"),
        REJECT("user-reject"),
        FAX("fax");

        private final String value;

        SystemMessageType(final String newValue) {
            value = newValue;
        }

        public static SystemMessageType fromString(String systemMessageType) {
            for (SystemMessageType type : SystemMessageType.values()) {
                // Exact, case-sensitive match on the text, e.g. "user-reject" gives REJECT;
                // "User-Reject", unknown text or null all end in NORMAL.
                if (type.value.equals(systemMessageType)) {
                    return type;
                }
            }
            return NORMAL;
        }

        @Override
        public String toString() {
            // Returns the text form, so toString and fromString round-trip for every constant.
            return value;
        }
    }
}
