/*
 * Navigator built from a given context: create assigns a MainThreadToaster and uses the same
 * context for starting screens, so both fields are set before any Navigator method runs.
 */
package de.welsarex.epostapp.shared.views;

import android.content.Context;

import de.welsarex.epostapp.util2.MainThreadToaster;

public final class SharedViewNavigatorFactory extends Navigator {
    private Context appContext;

    public static SharedViewNavigatorFactory create(Context context) {
        return new SharedViewNavigatorFactory(context);
    }

    private SharedViewNavigatorFactory(Context context) {
        this.appContext = context;
        init();
    }

    private void init() {
        this.toaster = MainThreadToaster.create(appContext);
        this.context = appContext;
    }
}
