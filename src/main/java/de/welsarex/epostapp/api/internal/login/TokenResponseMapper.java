/*
 * Converts between the token endpoint reply and TokenInfo. The forward direction parses the type
 * and id level from strings and falls back to the requested scopes when the reply lists none. The
 * reverse direction rebuilds a TokenResponse and leaves its scopes out.
 */
package de.welsarex.epostapp.api.internal.login;

import de.welsarex.epostapp.api.login.TokenResponse;
import de.welsarex.epostapp.core.AbstractMapper;
import de.welsarex.epostapp.token.IdLevel;
import de.welsarex.epostapp.token.TokenInfo;
import de.welsarex.epostapp.token.TokenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @see TokenResponse
 * @see TokenInfo
 */
public final class TokenResponseMapper extends AbstractMapper<TokenResponse, TokenInfo> {

    @Override
    public TokenInfo map(TokenResponse data) {
        // With no scope string, a reply that has no scopes maps to an empty scope list.
        return map(data, null);
    }

    public TokenInfo map(TokenResponse data, String scope) {
        // A null reply maps to null instead of throwing.
        if (data == null) return null;

        // When the response carries no scopes, the given space separated scopes are used.
        List<String> responseScopes;
        // Example: if the reply has no scopes and scope is "read write", the result is ["read",
        // "write"]. Note that "a  b" with a double space splits to ["a", "", "b"].
        if (data.scopes().size() > 0) {
            responseScopes = data.scopes();
        } else if (scope == null) {
            responseScopes = new ArrayList<>();
        } else {
            // Arrays.asList returns a fixed-size list that is backed by the split array.
            responseScopes = Arrays.asList(scope.split(" "));
        }

        return TokenInfo.builder()
                .type(TokenType.fromString(data.type()))
                .idLevel(IdLevel.fromString(data.idLevel()))
                .accessToken(data.accessToken())
                .expiresIn(data.expiresIn())
                .scopesFromStrings(responseScopes)
                .build();
    }

    @Override
    public TokenResponse reverseMap(TokenInfo data) {
        if (data == null) return null;

        // Scopes are passed as null, so mapping and then reverse mapping drops them. The type and
        // idLevel must be non-null, because toString is called on them.
        return new TokenResponse(data.accessToken(), data.type().toString(),
                data.expiresIn(), data.idLevel().toString(), null);
    }
}
