/*
 * Holds one page of a listing as read from JSON: the offset and limit in use, plus links to this
 * page and, when present, to the previous and next pages.
 */
package de.welsarex.epostapp.api.mailbox.folder;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.api.mailbox.servicedocument.Link;

public class Paging {

    @SerializedName("currentOffset")
    private final int currentOffset;
    @SerializedName("currentLimit")
    private final int currentLimit;
    /**
     * Gson takes the dotted name as one literal key, not a path into a nested _link object.
     */
    @SerializedName("_link.previous")
    private final Link previous;
    @SerializedName("_link.next")
    private final Link next;
    @SerializedName("_link.page")
    private final Link page;

    public Paging(final Link page) {
        // Defaults to offset 0 and limit 10, with no previous or next link.
        this(0, 10, page, null, null);
    }

    public Paging(final int currentOffset, final int currentLimit, Link page) {
        this(currentOffset, currentLimit, page, null, null);
    }

    public Paging(final int currentOffset, final int currentLimit, Link page, Link previous, Link next) {
        this.currentOffset = currentOffset;
        this.currentLimit = currentLimit;
        this.previous = previous;
        this.next = next;
        this.page = page;
    }

    public int currentOffset() {
        return currentOffset;
    }

    public int currentLimit() {
        return currentLimit;
    }

    public Link page() {
        return page;
    }

    public Link previous() {
        return previous;
    }

    public Link next() {
        return next;
    }
}
