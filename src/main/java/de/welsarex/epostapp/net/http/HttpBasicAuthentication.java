/*
 * Builds HTTP Basic credentials. The constructor stores the user name and password as given.
 * getHeaderValue joins them with a colon, Base64-encodes the bytes and prefixes "Basic ", and
 * toString renders a full header line from that value. fromAppCredentials builds the user name
 * from a user and a domain and URL-encodes the password before calling the constructor.
 */
package de.welsarex.epostapp.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

public class HttpBasicAuthentication extends HttpAuthentication {

    private final String username;
    private final String password;

    public HttpBasicAuthentication(@Nonnull String username,
                                   @Nonnull String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String getHeaderValue() {
        String s = String.format("%s:%s", username, password);
        // Uses the platform default charset; for user "a" and password "b" the text "a:b" encodes
        // to "YTpi", giving "Basic YTpi".
        byte[] bytes = s.getBytes();
        String encodedData = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
        return String.format("Basic %s", encodedData);
    }

    @Override
    public String toString() {
        try {
            // Any runtime failure while building the header value makes toString return null
            // instead of throwing.
            return String.format("Authorization: %s", getHeaderValue());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static HttpBasicAuthentication fromAppCredentials(@Nonnull String user,
                                                             @Nonnull String userDomain,
                                                             @Nonnull String password) {
        // Example: user "u" and domain "d" give the user name "u,d".
        String username = String.format("%s,%s", user, userDomain);
        // URL-encoding turns "p w&:" into "p+w%26%3A", so the password holds no raw colon when
        // joined in getHeaderValue.
        password = urlEncodeUtf8(password);
        return new HttpBasicAuthentication(username, password);
    }

    private static String urlEncodeUtf8(@Nonnull String s) {
        try {
            s = URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the stack trace is printed and the unencoded string is returned.
            e.printStackTrace();
        }
        return s;
    }

}
