/*
 * Builds a SafeAccessChecker subclass whose inherited restClient is taken from
 * SafeRestClientProvider in the constructor, so checkAccess works right after create.
 */
package de.welsarex.epostapp.safe.operations;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

public final class SafeAccessCheckerFactory extends SafeAccessChecker {

    private Context context;

    private SafeAccessCheckerFactory(Context context) {
        this.context = context;
        initialize();
    }

    public static SafeAccessCheckerFactory create(Context context) {
        return new SafeAccessCheckerFactory(context);
    }

    private void initialize() {
        restClient = SafeRestClientProvider.getInstance(context);
    }
}
