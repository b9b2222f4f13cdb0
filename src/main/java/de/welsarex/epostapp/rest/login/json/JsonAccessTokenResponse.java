/*
 * Copies a login token answer into a Jackson-mapped object under the snake_case keys of the JSON
 * model. Unknown keys are ignored when the JSON is read.
 */
package de.welsarex.epostapp.rest.login.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.welsarex.epostapp.api.login.TokenResponse;

import java.util.List;

/**
 * The token answer of a login, in the JSON model of the rest layer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonAccessTokenResponse {
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("token_type")
    private String tokenType;
    /**
     * Reads back as 0 when the JSON has no expires_in key.
     */
    @JsonProperty("expires_in")
    private long expiresIn;
    @JsonProperty("id_level")
    private String idLevel;
    @JsonProperty("scopes")
    private List<String> scopes;

    /**
     * A null response maps to null.
     */
    public static JsonAccessTokenResponse from(TokenResponse response) {
        if (response == null) {
            return null;
        }
        JsonAccessTokenResponse ret = new JsonAccessTokenResponse();
        ret.accessToken = response.accessToken();
        // TokenResponse gives the token type through type().
        ret.tokenType = response.type();
        ret.expiresIn = response.expiresIn();
        ret.idLevel = response.idLevel();
        ret.scopes = response.scopes();
        return ret;
    }
}
