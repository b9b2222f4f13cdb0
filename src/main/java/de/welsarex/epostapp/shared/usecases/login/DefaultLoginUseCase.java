/*
 * CredentialValidator set up for the app: create builds one from a context, and init fills the
 * login service, payload decoder, analytics and preference fields from their app-level factories.
 */
package de.welsarex.epostapp.shared.usecases.login;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.rest.login.AppLoginService;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.DefaultLegacyPayloadDecoder;

public final class DefaultLoginUseCase extends CredentialValidator {
    /**
     * Context handed to create; every collaborator assigned in init is obtained from it.
     */
    private Context appContext;

    public static DefaultLoginUseCase create(Context context) {
        return new DefaultLoginUseCase(context);
    }

    private DefaultLoginUseCase(Context context) {
        this.appContext = context;
        init();
    }

    /**
     * login relies on loginService and preferences being assigned here, before create returns.
     */
    private void init() {
        this.loginService = AppLoginService.getInstance(appContext);
        this.payloadDecoder = DefaultLegacyPayloadDecoder.create(appContext);
        this.analytics = AppSettings.getInstance(appContext);
        this.preferences = AppPreferences.getInstance(appContext);
    }
}
