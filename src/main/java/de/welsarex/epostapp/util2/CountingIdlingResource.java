/*
 * Shared counter of running background operations in an AtomicInteger, changeable from any thread;
 * each change is logged with its tag and new count.
 */
package de.welsarex.epostapp.util2;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts running background operations, so tests can wait until the app is idle (count 0).
 */
public final class CountingIdlingResource {

    private static final String TAG = "CountingIdlingResource";

    private static final CountingIdlingResource instance = new CountingIdlingResource();

    private final AtomicInteger counter = new AtomicInteger();

    private CountingIdlingResource() {
    }

    public static CountingIdlingResource getInstance() {
        return instance;
    }

    public void increment(String tag) {
        int count = counter.incrementAndGet();
        // Starting from 0, increment("sync") logs "+ sync -> 1"; each call should be matched by
        // one decrement so the count returns to 0.
        Log.v(TAG, "+ " + tag + " -> " + count);
    }

    public void decrement(String tag) {
        int count = counter.decrementAndGet();
        Log.v(TAG, "- " + tag + " -> " + count);
    }

}
