/*
 * ImprintLoader whose restClient comes from ConnectivityChecker for the given context; init
 * assigns it before running injection, all before create returns.
 */
package de.welsarex.epostapp.shared.usecases.imprint;

import android.content.Context;

import de.welsarex.epostapp.rest.ConnectivityChecker;

public final class RestImprintLoader extends ImprintLoader {
    private Context context;

    public static RestImprintLoader create(Context context) {
        return new RestImprintLoader(context);
    }

    private RestImprintLoader(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        this.restClient = ConnectivityChecker.create(context);
        inject();
    }
}
