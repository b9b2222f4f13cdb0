/*
 * Builds a UserSession whose sign-in check asks the app login service for a stored access token;
 * each create call makes a new session.
 */
package de.welsarex.epostapp.session;

import android.content.Context;

import de.welsarex.epostapp.rest.login.AppLoginService;

/**
 * UserSession of the app's login service.
 */
public final class UserSessionFactory extends UserSession {

    private UserSessionFactory(Context context) {
        loginService = AppLoginService.getInstance(context);
    }

    public static UserSessionFactory create(Context context) {
        return new UserSessionFactory(context);
    }
}
