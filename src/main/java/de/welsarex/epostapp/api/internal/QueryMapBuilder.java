/*
 * Chained calls collect query parameters in a private map, and build() hands out a copy, so later
 * calls on the builder leave an already returned map unchanged. A null argument leaves its key out
 * rather than sending it empty.
 */
package de.welsarex.epostapp.api.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query parameters of a mailbox call. Values that are null are left out.
 */
public final class QueryMapBuilder {

    private final Map<String, Object> query = new HashMap<>();

    private QueryMapBuilder() {
    }

    public static QueryMapBuilder create() {
        return new QueryMapBuilder();
    }

    public QueryMapBuilder requestedMessageTypes(String messageTypes) {
        return put("requestedMessageTypes", messageTypes);
    }

    /**
     * The primitive boolean is boxed here, so it is never null and false is still sent as a
     * parameter.
     */
    public QueryMapBuilder enableEidasInfo(boolean enable) {
        return put("enableEidasInfo", enable);
    }

    public QueryMapBuilder includeStatusMessages(Boolean include) {
        return put("includeStatusMessages", include);
    }

    private QueryMapBuilder put(String key, Object value) {
        if (value != null) {
            query.put(key, value);
        }
        return this;
    }

    public Map<String, Object> build() {
        return new HashMap<>(query);
    }
}
