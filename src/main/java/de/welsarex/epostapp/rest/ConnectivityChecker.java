/*
 * Keeps one RestClient per process, bound to the application context so that no activity is held.
 */
package de.welsarex.epostapp.rest;

import android.content.Context;

/**
 * Process-wide RestClient bound to the application context.
 */
public final class ConnectivityChecker extends RestClient {

    private static ConnectivityChecker instance;

    private ConnectivityChecker(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance; later calls return that instance and ignore their
     * context argument. create and getRestClient return the same object.
     */
    public static ConnectivityChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityChecker(context.getApplicationContext());
        }
        return instance;
    }

    public static ConnectivityChecker create(Context context) {
        return getInstance(context);
    }

    public static RestClient getRestClient(Context context) {
        return getInstance(context);
    }
}
