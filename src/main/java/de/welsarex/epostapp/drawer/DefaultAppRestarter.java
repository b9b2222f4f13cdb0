/*
 * AppRestarter whose session state comes from SetupManager for the given context, set in the
 * constructor so that restartIfNotLoggedIn can be used right after create.
 */
package de.welsarex.epostapp.drawer;

import android.content.Context;

import de.welsarex.keystore.SetupManager;

public final class DefaultAppRestarter extends AppRestarter {

    private Context context;

    private DefaultAppRestarter(Context context) {
        this.context = context;
        initSessionState();
    }

    public static DefaultAppRestarter create(Context context) {
        return new DefaultAppRestarter(context);
    }

    private void initSessionState() {
        sessionState = SetupManager.getInstance(context);
    }
}
