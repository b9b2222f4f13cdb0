/*
 * Chained setters collect the form fields of an OAuth2 token request, and build() returns a copy
 * to send as the form body. The fields set depend on the grant: grandType(PASSWORD) goes with
 * username and password, and grandType(REFRESH) goes with refreshToken.
 */
package de.welsarex.epostapp.api.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form fields of an OAuth2 token request. Values that were not set are left out.
 */
public class LoginFieldMapBuilder {

    /**
     * Each constant carries the grant_type string the token endpoint expects; for example, CODE
     * sends "authorization_code".
     */
    public enum GrantType {
        PASSWORD("password"),
        CODE("authorization_code"),
        REFRESH("refresh_token");

        private final String value;

        GrantType(String value) {
            this.value = value;
        }
    }

    private final Map<String, String> fields = new HashMap<>();

    /**
     * A null grant type throws NullPointerException on reading value, unlike null strings in the
     * other setters, which are skipped.
     */
    public LoginFieldMapBuilder grandType(GrantType grantType) {
        return put("grant_type", grantType.value);
    }

    public LoginFieldMapBuilder username(String username) {
        return put("username", username);
    }

    public LoginFieldMapBuilder password(String password) {
        return put("password", password);
    }

    public LoginFieldMapBuilder scope(String scope) {
        return put("scope", scope);
    }

    public LoginFieldMapBuilder authorizationCode(String code) {
        return put("code", code);
    }

    public LoginFieldMapBuilder redirectUri(String redirectUri) {
        return put("redirect_uri", redirectUri);
    }

    public LoginFieldMapBuilder refreshToken(String refreshToken) {
        return put("refresh_token", refreshToken);
    }

    private LoginFieldMapBuilder put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
