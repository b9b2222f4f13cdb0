/*
 * Holds an id and the "_links" object, with a link accessor that never returns null.
 */
package de.welsarex.epostapp.api.mailbox.response;

import com.google.gson.annotations.SerializedName;

public class LetterCreated {

    @SerializedName("id")
    private final String id;
    @SerializedName("_links")
    private final LetterCreatedLinks links;

    public LetterCreated(final String id, final LetterCreatedLinks links) {
        this.id = id;
        this.links = links;
    }

    public String getId() {
        return id;
    }

    public LetterCreatedLinks getLinks() {
        // A null links field yields a new LetterCreatedLinks on each call, each holding empty-href
        // links.
        return links != null ? links : new LetterCreatedLinks();
    }
}
