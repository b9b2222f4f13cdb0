/*
 * Builds a QuotaLoader for a Context. The factory stores the context, takes the shared preference
 * store from it, and then asks the app component to inject the API client, so the loader is ready
 * right after create.
 */
package de.welsarex.epostapp.safe.logic.quota;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;

public final class ContextQuotaLoader extends QuotaLoader {

    private Context context;

    private ContextQuotaLoader(Context context) {
        this.context = context;
        initFields();
    }

    public static ContextQuotaLoader create(Context context) {
        return new ContextQuotaLoader(context);
    }

    private void initFields() {
        this.settings = AppPreferences.getInstance(context);
        injectDependencies();
    }

}
