package de.welsarex.epostapp.api.internal.login;

import de.welsarex.epostapp.api.login.LoginFieldMapBuilder;
import de.welsarex.epostapp.api.login.TokenResponse;
import de.welsarex.epostapp.net.http.HttpAuthentication;

import java.io.IOException;
import java.util.Map;

import retrofit2.Response;

/**
 * Wraps the token and logout calls of LoginService. Every request carries the same Authorization
 * header value from HttpAuthentication.
 */
public class LoginApiClient {

    /**
     * Sent as redirect_uri with the authorization code grant. It has to match the redirect URI
     * used when the code was issued, or the token request is expected to be rejected.
     */
    private static final String OAUTH_CALLBACK_URL = "http://localhost:8888";

    private final LoginService loginService;
    private final HttpAuthentication authentication;

    public LoginApiClient(LoginService loginService, HttpAuthentication authentication) {
        this.loginService = loginService;
        this.authentication = authentication;
    }

    /**
     * Requests a new AccessToken with the Username and Password grant type.
     *
     * @param username the user name.
     * @param password account password.
     * @param scope    requested scopes.
     */
    public Response<TokenResponse> login(String username, String password, String scope) throws IOException {
        // Password grant: the username, password and scope go as form fields, not as headers.
        Map<String, String> fieldMap = new LoginFieldMapBuilder()
                .grandType(LoginFieldMapBuilder.GrantType.PASSWORD)
                .username(username)
                .password(password)
                .scope(scope)
                .build();

        // Runs synchronously on the calling thread. Network errors throw IOException; HTTP error
        // statuses come back in the Response instead.
        return loginService.
                accessToken(authentication.getHeaderValue(), fieldMap).
                execute();
    }

    /**
     * Requests a new AccessToken with the AuthorizationCode grant type.
     *
     * @param authorizationCode the authorization code received after the user logged in.
     */
    public Response<TokenResponse> login(String authorizationCode, String scope) throws IOException {
        // The fixed OAUTH_CALLBACK_URL goes as the redirect URI.
        Map<String, String> fieldMap =
                new LoginFieldMapBuilder().grandType(LoginFieldMapBuilder.GrantType.CODE)
                        .authorizationCode(authorizationCode)
                        .redirectUri(OAUTH_CALLBACK_URL)
                        .scope(scope)
                        .build();

        return loginService.
                accessToken(authentication.getHeaderValue(), fieldMap).
                execute();

    }

    /**
     * Logs out the session of the given AccessToken.
     *
     * @param accessToken the AccessToken generated from login process.
     */
    public Response<String> logout(String accessToken) throws IOException {
        // The token travels as the access_token form field. The Authorization header carries the
        // client authentication, not the user's token.
        return loginService.logout(authentication.getHeaderValue(), accessToken).execute();
    }

    /**
     * Requests a new AccessToken by using RefreshToken.
     *
     * @param refreshToken the RefreshToken generated from the login process.
     */
    public Response<TokenResponse> refreshToken(String refreshToken) throws IOException {
        // No scope is sent here, so any scope on the refreshed token is decided by the server.
        Map<String, String> fieldMap = new LoginFieldMapBuilder()
                .grandType(LoginFieldMapBuilder.GrantType.REFRESH)
                .refreshToken(refreshToken)
                .build();

        return loginService.
                accessToken(authentication.getHeaderValue(), fieldMap).
                execute();
    }
}
