/*
 * Caches whether the device has a connected active network. refreshConnectivity queries
 * ConnectivityManager through the package-private context, which must be set first, and stores the
 * answer that getConnected later returns.
 */
package de.welsarex.tools;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityChecker {

    private boolean connected = false;

    Context context;

    public boolean refreshConnectivity() {
        boolean result;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no ConnectivityManager, or with no active network, the result is false.
        if (connectivityManager != null) {
            result= (connectivityManager.getActiveNetworkInfo() != null && connectivityManager
                    .getActiveNetworkInfo().isConnected());
        } else {
            result = false;
        }

        connected = result;
        return connected;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
