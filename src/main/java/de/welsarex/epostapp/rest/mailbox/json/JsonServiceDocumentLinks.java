/*
 * Holds the service document's named links, one JsonLink per JSON property, and ignores unknown
 * properties. from() fills it from a map keyed by link name, looking up each of the seventeen
 * fields by its JSON name. The no-argument constructor gives empty defaults, but after from() any
 * link whose key is absent from the map is null, not empty.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.mailbox.servicedocument.Link;
import de.welsarex.epostapp.rest.common.json.JsonLink;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonServiceDocumentLinks {

    /**
     * letterFolders is the one field the constructor does not initialise, so it stays null until
     * Jackson or from() sets it.
     */
    @JsonProperty("letterFolders")
    private JsonLink letterFolders;

    @JsonProperty("attachmentContent")
    private JsonLink attachmentContent;

    @JsonProperty("attachment")
    private JsonLink attachment;

    @JsonProperty("attachments")
    private JsonLink attachments;

    @JsonProperty("folderContent")
    private JsonLink folderContent;

    @JsonProperty("folder")
    private JsonLink folder;

    @JsonProperty("meIdentity")
    private JsonLink meIdentity;

    /**
     * The JSON name is the all-lower-case "coverletter", unlike the field name; from() looks up
     * the same lower-case key.
     */
    @JsonProperty("coverletter")
    private JsonLink coverLetter;

    @JsonProperty("letter")
    private JsonLink letter;

    @JsonProperty("inbox")
    private JsonLink inbox;

    @JsonProperty("sent")
    private JsonLink sent;

    @JsonProperty("drafts")
    private JsonLink drafts;

    @JsonProperty("trash")
    private JsonLink trash;

    @JsonProperty("self")
    private JsonLink self;

    @JsonProperty("folders")
    private JsonLink folders;

    @JsonProperty("letters")
    private JsonLink letters;

    @JsonProperty("envelopes")
    private JsonLink envelopes;

    /**
     * Creates an empty JsonLink for sixteen of the seventeen links, so on a freshly constructed
     * object every getter except getLetterFolders returns a non-null value.
     */
    public JsonServiceDocumentLinks() {
        super();
        attachmentContent = new JsonLink();
        attachment = new JsonLink();
        attachments = new JsonLink();
        folderContent = new JsonLink();
        folder = new JsonLink();
        meIdentity = new JsonLink();
        coverLetter = new JsonLink();
        letter = new JsonLink();
        inbox = new JsonLink();
        sent = new JsonLink();
        drafts = new JsonLink();
        trash = new JsonLink();
        self = new JsonLink();
        folders = new JsonLink();
        letters = new JsonLink();
        envelopes = new JsonLink();
    }

    /**
     * Getters return the stored link as is; after from() this may be null for any key missing from
     * the source map.
     */
    public JsonLink getFolders() {
        return folders;
    }

    /**
     * Setters accept null and store it, which from() relies on for absent links.
     */
    public void setFolders(JsonLink folders) {
        this.folders = folders;
    }

    public JsonLink getMeIdentity() {
        return meIdentity;
    }

    public void setMeIdentity(final JsonLink meIdentity) {
        this.meIdentity = meIdentity;
    }

    public JsonLink getLetters() {
        return letters;
    }

    public void setLetters(JsonLink letters) {
        this.letters = letters;
    }

    public JsonLink getAttachmentContent() {
        return attachmentContent;
    }

    public void setAttachmentContent(JsonLink attachmentContent) {
        this.attachmentContent = attachmentContent;
    }

    public JsonLink getAttachment() {
        return attachment;
    }

    public void setAttachment(JsonLink attachment) {
        this.attachment = attachment;
    }

    public JsonLink getAttachments() {
        return attachments;
    }

    public void setAttachments(JsonLink attachments) {
        this.attachments = attachments;
    }

    public JsonLink getFolderContent() {
        return folderContent;
    }

    public void setFolderContent(JsonLink folderContent) {
        this.folderContent = folderContent;
    }

    public JsonLink getFolder() {
        return folder;
    }

    public void setFolder(JsonLink folder) {
        this.folder = folder;
    }

    public JsonLink getCoverLetter() {
        return coverLetter;
    }

    public void setCoverLetter(JsonLink coverLetter) {
        this.coverLetter = coverLetter;
    }

    public JsonLink getLetter() {
        return letter;
    }

    public void setLetter(JsonLink letter) {
        this.letter = letter;
    }

    public JsonLink getInbox() {
        return inbox;
    }

    public void setInbox(JsonLink inbox) {
        this.inbox = inbox;
    }

    public JsonLink getSent() {
        return sent;
    }

    public void setSent(JsonLink sent) {
        this.sent = sent;
    }

    public JsonLink getDrafts() {
        return drafts;
    }

    public void setDrafts(JsonLink drafts) {
        this.drafts = drafts;
    }

    public JsonLink getTrash() {
        return trash;
    }

    public void setTrash(JsonLink trash) {
        this.trash = trash;
    }

    public JsonLink getSelf() {
        return self;
    }

    public void setSelf(JsonLink self) {
        this.self = self;
    }

    public JsonLink getEnvelopes() {
        return envelopes;
    }

    public void setEnvelopes(JsonLink envelopes) {
        this.envelopes = envelopes;
    }

    public void setLetterFolders(JsonLink letterFolders) {
        this.letterFolders = letterFolders;
    }

    public JsonLink getLetterFolders() {
        return letterFolders;
    }

    public static JsonServiceDocumentLinks from(Map<String, Link> links) {
        // A null map gives null rather than an object full of empty links.
        if (links == null) {
            return null;
        }

        // Each lookup replaces the constructor's empty default. A missing key makes links.get
        // return null, JsonLink.from(null) returns null, and the setter stores null. For example,
        // a map holding only "self" and "inbox" yields non-null getSelf and getInbox, while the
        // other fifteen getters return null.
        final JsonServiceDocumentLinks ret = new JsonServiceDocumentLinks();
        ret.setAttachment(JsonLink.from(links.get("attachment")));
        ret.setAttachmentContent(JsonLink.from(links.get("attachmentContent")));
        ret.setAttachments(JsonLink.from(links.get("attachments")));
        ret.setCoverLetter(JsonLink.from(links.get("coverletter")));
        ret.setDrafts(JsonLink.from(links.get("drafts")));
        ret.setEnvelopes(JsonLink.from(links.get("envelopes")));
        ret.setFolder(JsonLink.from(links.get("folder")));
        ret.setFolderContent(JsonLink.from(links.get("folderContent")));
        ret.setFolders(JsonLink.from(links.get("folders")));
        ret.setInbox(JsonLink.from(links.get("inbox")));
        ret.setLetter(JsonLink.from(links.get("letter")));
        ret.setLetterFolders(JsonLink.from(links.get("letterFolders")));
        ret.setLetters(JsonLink.from(links.get("letters")));
        ret.setMeIdentity(JsonLink.from(links.get("meIdentity")));
        ret.setSelf(JsonLink.from(links.get("self")));
        ret.setSent(JsonLink.from(links.get("sent")));
        // The setters are called in alphabetical order of the key; each call is independent, so
        // the order has no effect on the result.
        ret.setTrash(JsonLink.from(links.get("trash")));
        return ret;
    }

}
