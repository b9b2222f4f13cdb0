/*
 * Sets the two collaborators that NetworkStateReceiver.onReceive reads, then lets that method
 * check connectivity and post the result as an event.
 */
package de.welsarex.epostapp.common.network;

import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.tools.SharedConnectivityChecker;

/**
 * Sets the collaborators from the receiving context before each broadcast is handled.
 */
public final class NetworkStateReceiverImpl extends NetworkStateReceiver {

    private void init_(Context context) {
        connectivityChecker = SharedConnectivityChecker.getInstance(context);
        eventBus = EventBusProvider.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Has to run before super.onReceive, which dereferences both fields and would throw a
        // NullPointerException while they are unset.
        init_(context);
        super.onReceive(context, intent);
    }
}
