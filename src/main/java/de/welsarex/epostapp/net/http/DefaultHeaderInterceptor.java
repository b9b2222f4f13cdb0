/*
 * Abstract OkHttp interceptor that fills in per-method default headers. Subclasses supply
 * name/value pairs for an HTTP method. intercept copies each pair onto the outgoing request unless
 * a header of that name is already present, then passes the rebuilt request down the chain.
 */
package de.welsarex.epostapp.net.http;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class DefaultHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // OkHttp returns these names in a case-insensitive set, so an existing "accept" keeps a
        // default "Accept" from being added.
        Set<String> currentHeaders = request.headers().names();
        Request.Builder b = request.newBuilder();
        // add default headers only where the request does not set them itself
        for (Map.Entry<String, String> defaultHeader : headers(request.method())) {
            if (!currentHeaders.contains(defaultHeader.getKey())) {
                // header() replaces rather than appends, so if the default set holds two entries
                // with one key, the one iterated last wins.
                b.header(defaultHeader.getKey(), defaultHeader.getValue());
            }
        }
        return chain.proceed(b.build());
    }

    @Nonnull
    protected abstract Set<Map.Entry<String, String>> headers(String httpMethod);

}
