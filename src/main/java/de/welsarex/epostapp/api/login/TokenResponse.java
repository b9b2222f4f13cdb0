/*
 * Gson fills the fields from the token endpoint's JSON by their @SerializedName keys. The
 * accessors only read the fields back, and scopes() is the only one that replaces a missing value.
 */
package de.welsarex.epostapp.api.login;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Answer of the token endpoint (login and refresh).
 */
public class TokenResponse {
    @SerializedName("access_token") private final String accessToken;
    @SerializedName("token_type") private final String type;
    /**
     * A missing expires_in stays 0, because Gson leaves absent primitive fields at their default.
     */
    @SerializedName("expires_in") private final long expiresIn;
    @SerializedName("id_level") private final String idLevel;
    @SerializedName("scopes") private final List<String> scopes;

    public TokenResponse(String accessToken, String type, long expiresIn, String idLevel, List<String> scopes) {
        this.accessToken = accessToken;
        this.type = type;
        this.expiresIn = expiresIn;
        this.idLevel = idLevel;
        this.scopes = scopes;
    }

    public String accessToken() {
        return accessToken;
    }

    public String type() {
        return type;
    }

    /**
     * Lifetime of the token in seconds.
     */
    public long expiresIn() {
        return expiresIn;
    }

    public String idLevel() {
        return idLevel;
    }

    /**
     * Never null: an answer without scopes has an empty list.
     */
    public List<String> scopes() {
        // The empty list from Collections cannot be modified, so callers must not add to the
        // returned scopes.
        return scopes != null ? scopes : Collections.<String>emptyList();
    }
}
