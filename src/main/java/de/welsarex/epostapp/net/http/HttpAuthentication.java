/*
 * Common base for authentication schemes, each rendering a complete Authorization header value.
 */
package de.welsarex.epostapp.net.http;

public abstract class HttpAuthentication {

    public abstract String getHeaderValue();

}
