package de.welsarex.epostapp.api.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the extra request headers of a mailbox call. Values that are null are left out.
 */
public final class HeaderMapBuilder {

    private final Map<String, Object> headers = new HashMap<>();

    private HeaderMapBuilder() {
    }

    public static HeaderMapBuilder create() {
        return new HeaderMapBuilder();
    }

    /**
     * Sends the eTag of the cached copy, so the server can answer 304 Not Modified.
     */
    public HeaderMapBuilder eTag(String eTag) {
        // Without an eTag no If-None-Match is sent, so the request is unconditional.
        if (eTag != null) {
            headers.put("If-None-Match", eTag);
        }
        return this;
    }

    public Map<String, Object> build() {
        // Returns a copy, so later calls on this builder do not change maps already handed out.
        return new HashMap<>(headers);
    }
}
