package de.welsarex.epostapp.token;

import javax.annotation.Nonnull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TokenInterceptor implements Interceptor
{
    private final TokenStore<String> tokenStore;

    private static final String TOKEN_HEADER_NAME = "x-epost-access-token";
    private static final String ACCEPT_HEADER_NAME = "Accept";
    private static final String AUTH_HEADER_NAME = "Authorization";

    /**
     * Interceptor to attach the stored access token to the header of every request that carries
     * no authorization header yet.
     * 
     * @param tokenStore
     *            token store
     */
    public TokenInterceptor(@Nonnull TokenStore<String> tokenStore)
    {
        this.tokenStore = tokenStore;
    }

    /** {@inheritDoc} */
    @Override
    public Response intercept(Chain chain) throws java.io.IOException
    {
        Request originalRequest = chain.request();

        // Authorization header already added.
        if (!originalRequest.headers(AUTH_HEADER_NAME).isEmpty()
            || !originalRequest.headers(TOKEN_HEADER_NAME).isEmpty())
        {
            return chain.proceed(originalRequest);
        }

        Request.Builder builder = originalRequest.newBuilder();

        TokenInfo tokenInfo = tokenStore.get("de.welsarex.epostapp");

        if (tokenInfo != null)
        {
            // Sends the "type token" form; with no stored token the request goes out without this
            // header.
            builder.header(TOKEN_HEADER_NAME, tokenInfo.authorization());
        }

        return chain.proceed(builder.build());
    }
}
