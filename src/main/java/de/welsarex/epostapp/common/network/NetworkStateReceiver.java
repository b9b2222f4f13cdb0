package de.welsarex.epostapp.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.common.events.Flag;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.tools.ConnectivityChecker;

/**
 * Re-checks the connection on every network change and posts the result as a Flag event
 * (true = online); the fields are set by the subclass.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    ConnectivityChecker connectivityChecker;

    EventBusHelper eventBus;

    /**
     * onReceive runs on the main thread, so refreshConnectivity() and posting the event must
     * return quickly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        eventBus.postEvent(new Flag(connectivityChecker.refreshConnectivity()));
    }
}
