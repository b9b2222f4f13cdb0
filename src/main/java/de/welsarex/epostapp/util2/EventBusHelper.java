package de.welsarex.epostapp.util2;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Wrapper around the process-wide greenrobot EventBus. Events are delivered on the main thread,
 * since the subscribers (fragments, activities) touch their views; background work posts too.
 */
public class EventBusHelper {

    private final EventBus bus = EventBus.getDefault();

    /**
     * Registering the same subscriber twice is ignored.
     */
    public void register(Object subscriber) {
        // greenrobot EventBus throws when a subscriber is registered twice, hence the check.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void postEvent(final Object event) {
        // On the main thread the event reaches subscribers before postEvent returns; from any
        // other thread it is queued and delivered later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
}
