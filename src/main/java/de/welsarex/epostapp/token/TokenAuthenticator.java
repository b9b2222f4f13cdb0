package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

import de.welsarex.epostapp.util.ObjectArrays;
import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public final class TokenAuthenticator implements Authenticator
{
    /**
     * Counts the whole chain of responses, so at most two re-authentications follow the first
     * reply.
     */
    private static final int MAX_RETRIES = 3;

    private final TokenStore<String> tokenStore;

    private TokenRefresher tokenRefresher;

    private static final String AUTH_HEADER_NAME = "x-epost-access-token";

    /**
     * The same key TokenInterceptor reads, so both share one stored token.
     */
    private static final String STORE_VALUE_NAME = "de.welsarex.epostapp";

    /**
     * Token authenticator to refresh the current access token if it's expired or the request
     * carried another token. If no token refresher is set the response is not updated and you
     * must handle authentication by yourself.
     * 
     * @param tokenStore
     *            token store
     */
    public TokenAuthenticator(@Nonnull TokenStore<String> tokenStore)
    {
        this(tokenStore, null);
    }

    /**
     * Token authenticator to refresh the current access token if it's expired or the request
     * carried another token. If no token refresher is set the response is not updated and you
     * must handle authentication by yourself; if the token refresher returns null no request is
     * sent.
     * 
     * @param tokenStore
     *            token store
     * @param tokenRefresher
     *            token refresh strategy
     */
    public TokenAuthenticator(@Nonnull TokenStore<String> tokenStore,
        TokenRefresher tokenRefresher)
    {
        this.tokenStore = tokenStore;
        this.tokenRefresher = tokenRefresher;
    }

    /**
     * Sets token refresh strategy to refresh token
     * 
     * @param refresher
     *            token refresher
     */
    public void tokenRefresher(TokenRefresher refresher)
    {
        this.tokenRefresher = refresher;
    }

    /** {@inheritDoc} */
    @Override
    public Request authenticate(Route route, Response response)
    {
        // Give up after too many attempts.
        if (responseCount(response) >= MAX_RETRIES)
        {
            return null;
        }

        // Synchronized so that concurrent authentications share a single token refresh.
        synchronized (this)
        {
            // Add authorization header.
            Request request = response.request();
            // Read inside the lock, so a thread that waited sees a token another thread has just
            // refreshed.
            TokenInfo tokenResponse = tokenStore.get(STORE_VALUE_NAME);
            String authHeader = request.header(AUTH_HEADER_NAME);

            if (tokenResponse == null)
            {
                return null;
            }

            // Without a refresher the stored token is reattached unchanged.
            if (tokenRefresher != null)
            {
                // Refresh when the token has expired, when the request carried no token, or when
                // it carried a value other than the current "type token" form.
                if (tokenResponse.isExpired()
                    || ObjectArrays.isAnyNull(authHeader)
                    || !ObjectArrays.equal(authHeader,
                        tokenResponse.authorization()))
                {
                    tokenResponse = tokenRefresher.refreshToken(tokenResponse);

                    if (tokenResponse == null)
                    {
                        // A failed refresh clears the stored token, so later requests go out
                        // without one.
                        tokenStore.remove(STORE_VALUE_NAME);
                        return null;
                    }

                    tokenStore.put(STORE_VALUE_NAME, tokenResponse);
                }
            }

            Request.Builder builder = request.newBuilder();

            if (tokenResponse != null)
            {
                // The "type token" form, as TokenInterceptor sends it and the check above compares.
                builder.header(AUTH_HEADER_NAME,
                    tokenResponse.authorization());
            }

            return builder.build();
        }
    }

    private int responseCount(Response response)
    {
        // Starts at one for the current response, so a first challenge counts as one.
        int result = 1;
        while ((response = response.priorResponse()) != null)
        {
            result++;
        }
        return result;
    }
}
