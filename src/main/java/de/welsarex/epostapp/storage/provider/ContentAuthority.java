/*
 * Reads the provider authority from string resources on every call, through the application
 * context.
 */
package de.welsarex.epostapp.storage.provider;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.safe.R;

public final class ContentAuthority {

    public static String getAuthority() {
        return EPostApplication.getAppContext().getString(R.string.authority);
    }

}
