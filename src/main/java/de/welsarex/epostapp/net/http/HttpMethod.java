/*
 * Enumerates the HTTP request methods and maps method strings onto them case-insensitively through
 * a name table filled once when the class loads.
 */
package de.welsarex.epostapp.net.http;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import de.welsarex.epostapp.util.ObjectArrays;

public enum HttpMethod {

    GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE, PATCH;

    private static final Map<String, HttpMethod> mappings = new HashMap<>(8);

    static {
        for (HttpMethod httpMethod : values()) {
            mappings.put(httpMethod.name(), httpMethod);
        }
    }

    @Nonnull
    public static HttpMethod resolve(String method) {
        // Upper-casing makes "post" resolve to POST, and a name matching no constant yields null
        // from the map; if the ObjectArrays check fails, GET is returned.
        return (ObjectArrays.allNonNull(new String[]{method}) ? mappings.get(method.toUpperCase()) : GET);
    }

    public boolean matches(String method) {
        // Compares by identity after resolving, so "get" matches GET and an unrecognised name
        // matches no constant.
        return (this == resolve(method));
    }

}
