package de.welsarex.epostapp.rest;

/**
 * Credentials of the app at the backend and the scope it asks for on login.
 */
public class RestCredentials {
    public final String clientId;
    public final String clientSecret;
    public final String apiKey;
    public final String defaultScope;

    /**
     * RestClient.getCredentials builds this from string resources. The fields are final and set
     * only here.
     */
    public RestCredentials(String clientId, String clientSecret, String apiKey, String defaultScope) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.apiKey = apiKey;
        this.defaultScope = defaultScope;
    }
}
