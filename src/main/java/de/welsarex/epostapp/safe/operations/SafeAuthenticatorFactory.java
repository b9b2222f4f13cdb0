/*
 * Builds a SafeAuthenticator subclass whose inherited restClient is taken from
 * SafeRestClientProvider in the constructor, so authenticate can be called right after create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

public final class SafeAuthenticatorFactory extends SafeAuthenticator {

    private Context context;

    private SafeAuthenticatorFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeAuthenticatorFactory create(Context context) {
        return new SafeAuthenticatorFactory(context);
    }

    private void initialize() {
        restClient = SafeRestClientProvider.getInstance(context);
    }
}
