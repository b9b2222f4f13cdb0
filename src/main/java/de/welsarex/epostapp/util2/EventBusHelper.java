package de.welsarex.epostapp.util2;

import org.greenrobot.eventbus.EventBus;

/**
 * Wrapper around the process-wide greenrobot EventBus.
 */
public class EventBusHelper {

    private final EventBus bus = EventBus.getDefault();

    /**
     * Registering the same subscriber twice is ignored.
     */
    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void postEvent(Object event) {
        bus.post(event);
    }
}
