package de.welsarex.epostapp.util2;

import android.util.Base64;

import de.welsarex.epostapp.storage.DataCleaner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads the identity of the user out of an access token and clears the data cached for an
 * account.
 */
public class LegacyPayloadDecoder {

    DataCleaner storage;

    /**
     * The access token is a JWT: "header.payload.signature" with a base64url encoded JSON payload.
     * Returns the payload's subject ("sub"), or "" when the token does not carry one.
     */
    public String decodePayload(String accessToken) {
        if (accessToken == null) {
            return "";
        }
        // split takes a regex, so the dot is escaped; "a.b.c" gives three parts.
        String[] parts = accessToken.split("\\.");
        // A token without any dot gives one part and returns "".
        if (parts.length < 2) {
            return "";
        }
        try {
            // base64url without padding and line breaks, as JWT payloads use; malformed input
            // throws IllegalArgumentException, caught below.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(payload, "UTF-8")).optString("sub", "");
        } catch (IllegalArgumentException | JSONException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Removes all locally stored account data (mailbox, identity and safe caches).
     */
    public void clearCaches() {
        storage.resetStorage();
    }
}
