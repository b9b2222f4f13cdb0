package net.melviren.android.vision.statemachine;

/**
 * Interface for objects that handle events
 */
public interface EventHandler<T> {
    /**
     * Called synchronously from dispatch on the dispatching thread.
     */
    void handleEvent(T event);
}
