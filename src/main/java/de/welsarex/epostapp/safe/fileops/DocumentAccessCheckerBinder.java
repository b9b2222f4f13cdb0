/*
 * Gives DocumentAccessChecker its REST client: create builds the instance, and the constructor
 * stores the context before initDependencies reads it to get the shared SafeRestClient from its
 * provider.
 */
package de.welsarex.epostapp.safe.fileops;

import android.content.Context;

import de.welsarex.epostapp.rest.safe.SafeRestClientProvider;

public final class DocumentAccessCheckerBinder extends DocumentAccessChecker {
    private Context context;

    public static DocumentAccessCheckerBinder create(Context context) {
        return new DocumentAccessCheckerBinder(context);
    }

    private DocumentAccessCheckerBinder(Context context) {
        this.context = context;
        initDependencies();
    }

    private void initDependencies() {
        this.remote = SafeRestClientProvider.getInstance(context);
    }
}
