/*
 * Token store that keeps a single access token in preferences and ignores the key argument.
 * saveToken decodes an identity from the new token and wipes local storage when it differs from
 * the stored one, then writes the token's fields. loadToken rebuilds a TokenInfo from those
 * values, or returns null when no token is stored. clearToken removes the token fields together
 * with the saved password.
 */
package de.welsarex.epostapp.storage;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.token.TokenInfo;
import de.welsarex.epostapp.token.TokenStore;
import de.welsarex.epostapp.token.TokenType;
import de.welsarex.epostapp.util2.LegacyPayloadDecoder;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

public class PrefsTokenStore implements TokenStore {

    private final PreferenceStore prefs;

    private final DataCleaner storage;
    
    private LegacyPayloadDecoder encryptor = new LegacyPayloadDecoder();

    @Override
    public TokenInfo get(@Nonnull Object key) {
        // The key is cast to String; a key of another type throws ClassCastException. Its value is
        // not used.
        return loadToken((String) key);
    }

    @Override
    public void put(@Nonnull Object key, @Nonnull TokenInfo value) {
        saveToken((String) key, value);
    }

    @Override
    public void remove(@Nonnull Object key) {
        clearToken((String) key);
    }

    /**
     * Konstruktor.
     *
     * @param context
     *            {@link Context}
     */
    public PrefsTokenStore(@Nonnull Context context) {
        super();
        prefs = AppPreferences.getInstance(context);
        storage = DataCleanerImpl.create(context);
    }

    public void saveToken(@Nonnull  String key, @Nonnull  TokenInfo value) {
        String identity = prefs.accessTokenIdentity.get();
        String newIdentity = encryptor.decodePayload(value.accessToken());
        // clearToken leaves accessTokenIdentity in place. Logging in again as the same identity
        // keeps cached data, while a different identity wipes providers and cache first.
        if (!identity.equals(newIdentity)) {
            storage.resetStorage();
        }
        prefs.accessToken.put(value.accessToken());
        prefs.accessTokenType.put(value.type().toString());
        prefs.accessTokenIdLevel.put(IdLevel.valueOf(value.idLevel().toString()));
        // expiresIn is added directly to the current time in milliseconds, so a value of 3,600,000
        // gives an expiry one hour ahead.
        prefs.accessTokenExpiry.put(new Date(System.currentTimeMillis() + value.expiresIn()));
        prefs.accessTokenIdentity.put(newIdentity);
        
        // Scopes are written only when the list is non-empty, so an empty list leaves previously
        // stored scopes in place.
        if (!value.scopes().isEmpty()) {
            prefs.accessTokenScopes.put(value.scopesString());
        }
    }

    public TokenInfo loadToken(@Nonnull  String key) {
        String accToken = prefs.accessToken.get();
        if (accToken != null && !accToken.isEmpty()) {
            String accessTokenType = prefs.accessTokenType.get();
            IdLevel idLevel = prefs.accessTokenIdLevel.get();
            // Scopes are stored as one string and split on commas, so "a,b" becomes the list [a,
            // b].
            List<String> scopes = Arrays.asList(prefs.accessTokenScopes.get().split(","));
            return TokenInfo
                    .builder()
                        .accessToken(accToken)
                        .type(TokenType.fromString(accessTokenType))
                        .expireDate(prefs.accessTokenExpiry.get())
                        .idLevel(de.welsarex.epostapp.token.IdLevel.fromString(idLevel == null ? "" : idLevel.name()))
                        .scopesFromStrings(scopes)
                    .build();
        } else {
            return null;
        }
    }


    public void clearToken(@Nonnull  String key) {
        prefs.accessToken.remove();
        prefs.accessTokenType.remove();
        prefs.accessTokenExpiry.remove();
        // The saved password is removed along with the token, while the username and identity
        // stay.
        prefs.password.remove();
        prefs.accessTokenIdLevel.remove();
        prefs.accessTokenScopes.remove();
    }

    @Override
    public void remove(@Nonnull TokenInfo t) {
        // Removes the stored token whatever t holds, because only one token is ever kept.
        clearToken("de.welsarex.epostapp");
    }

    @Override
    public int count() {
        // Returns 1 even when no token is stored.
        return 1;
    }
}
