package de.welsarex.epostapp.session;

import de.welsarex.epostapp.rest.login.LoginService2;

/**
 * Whether a user is signed in, i.e. an access token is stored.
 */
public class UserSession {

    LoginService2 loginService;

    /**
     * Needs loginService set first, as UserSessionFactory does; otherwise this throws
     * NullPointerException.
     */
    public boolean isAvailable() {
        return loginService.hasAccessToken();
    }
}
